/*
 * Checks NewsStatusManager's read flags against the greenDAO database, and DbOpenHelper's upgrade.
 * The first test saves one news id twice and expects a single row, with an unseen id reading as
 * unread. The second inserts a row into a named database, runs onUpgrade from 1 to 2, then reads
 * the row back.
 */
package app.stockdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.fentalor.stock.bean.NewsStatus;
import com.greendao.gen.NewsStatusDao;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsStatusManagerTest {

    @Test
    public void newsReadOnceReadsAsReadAfterwards() {
        NewsStatusManager manager = NewsStatusManager.getInstance();
        manager.saveReadState(new NewsStatus(null, "n1"));
        // A second save of the same id must not add a row; the count below expects exactly 1.
        manager.saveReadState(new NewsStatus(null, "n1"));

        assertTrue(manager.getReadStatus(new NewsStatus(null, "n1")).isRead());
        assertFalse(manager.getReadStatus(new NewsStatus(null, "n2")).isRead());
        assertEquals(1, DbManager.getInstance().getNewsStatusDao().count());
    }

    @Test
    public void anUpgradeKeepsTheRows() {
        DbOpenHelper helper = new DbOpenHelper(RuntimeEnvironment.getApplication(), "upgrade_test");
        Database db = helper.getWritableDb();
        NewsStatusDao dao = new com.greendao.gen.DaoMaster(db).newSession().getNewsStatusDao();
        dao.insert(new NewsStatus(null, "kept"));

        // The DAO built on db before the upgrade is reused after it, so the row has to outlive
        // onUpgrade on this connection.
        helper.onUpgrade(db, 1, 2);

        assertEquals("kept", dao.queryBuilder().unique().getNewsId());
    }
}
