/*
 * Round-trips one DrawDb row through the greenDAO-generated DrawDbDao on an in-memory SQLite
 * database. It queries the row back by stock code and K-line type and checks that the drawing
 * fields survive.
 */
package com.greendao.gen;

import static org.junit.Assert.assertEquals;

import com.fentalor.stock.module.quote.view.drawLine.db.DrawDb;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawDbDaoTest {

    @Test
    public void drawingIsSavedAndReadBackByStockAndKLineType() {
        // SQLiteDatabase.create(null) opens an in-memory database, so every run starts empty and
        // nothing is written to disk.
        Database db = new StandardDatabase(SQLiteDatabase.create(null));
        // false means plain CREATE TABLE without IF NOT EXISTS, which is enough on a fresh
        // database.
        DaoMaster.createAllTables(db, false);
        DrawDbDao dao = new DaoMaster(db).newSession().getDrawDbDao();

        DrawDb row = new DrawDb();
        row.setCode("00700");
        row.setMarket("hk");
        row.setKLineType(100);
        row.setDrawType(5);
        row.setPointJson("[{\"x\":1}]");
        row.setDrawText("note");
        row.setUuid("42");
        // greenDAO's insert writes the generated primary key back into row, which is what the id
        // comparison below relies on.
        dao.insert(row);

        // Conditions passed to where are combined with AND, so only the 00700 row with K-line type
        // 100 can match.
        List<DrawDb> read = dao.queryBuilder()
                .where(DrawDbDao.Properties.Code.eq("00700"), DrawDbDao.Properties.KLineType.eq(100))
                .list();
        assertEquals(1, read.size());
        assertEquals(row.getId(), read.get(0).getId());
        assertEquals(5, read.get(0).getDrawType());
        assertEquals("note", read.get(0).getDrawText());
        assertEquals("[{\"x\":1}]", read.get(0).getPointJson());
    }
}
