/*
 * Maps StockDb entities to the STOCK_DB table for greenDAO: an id, market, code, name and three
 * int type fields. Four things must keep the same order: the Properties ordinals, the column list
 * in createTable, the bind positions (ordinal + 1) and the cursor offsets (offset + ordinal). Here
 * MARKET comes before CODE, the reverse of DRAW_DB, so code copied between the two DAOs must not
 * keep the other's positions. Inserts leave a null id unbound and then store the generated row id
 * in the entity.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.fentalor.stock.bean.db.StockDb;

/**
 * DAO for table "STOCK_DB", in the form greenDAO generates.
 */
public class StockDbDao extends AbstractDao<StockDb, Long> {

    public static final String TABLENAME = "STOCK_DB";

    /**
     * Properties of entity StockDb; can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Market = new Property(1, String.class, "market", false, "MARKET");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * The three int type fields are NOT NULL columns, bound and read without null handling.
         */
        public final static Property Type1 = new Property(4, int.class, "type1", false, "TYPE1");
        public final static Property Type2 = new Property(5, int.class, "type2", false, "TYPE2");
        public final static Property Type3 = new Property(6, int.class, "type3", false, "TYPE3");
    }

    public StockDbDao(DaoConfig config) {
        super(config);
    }

    public StockDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "IF NOT EXISTS " keeps a second call from failing on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STOCK_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"MARKET\" TEXT," +
                "\"CODE\" TEXT," +
                "\"NAME\" TEXT," +
                "\"TYPE1\" INTEGER NOT NULL," +
                "\"TYPE2\" INTEGER NOT NULL," +
                "\"TYPE3\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping deletes every stored stock row; with ifExists false, a missing table makes
        // execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STOCK_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StockDb entity) {
        // The statement can be reused between entities, so earlier bindings are cleared before
        // nullable fields are skipped.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String market = entity.getMarket();
        if (market != null) {
            stmt.bindString(2, market);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // Positions 5 to 7 always get a value; a default 0 in the entity is stored as 0, not NULL.
        stmt.bindLong(5, entity.getType1());
        stmt.bindLong(6, entity.getType2());
        stmt.bindLong(7, entity.getType3());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StockDb entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the entity's block; that block may start anywhere
        // in the cursor, so every read adds offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StockDb readEntity(Cursor cursor, int offset) {
        StockDb entity = new StockDb();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StockDb entity, int offset) {
        // Offsets 1 to 3 are the nullable text columns, 4 to 6 the int ones.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMarket(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType1(cursor.getInt(offset + 4));
        entity.setType2(cursor.getInt(offset + 5));
        entity.setType3(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(StockDb entity, long rowId) {
        // Keeps the entity in step with its new row so later updates target it by id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StockDb entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StockDb entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
