/*
 * Maps DrawDb entities to rows of the DRAW_DB table for greenDAO. Four things follow one column
 * order, with id first and uuid ninth: the Properties ordinals, the column order in createTable,
 * the 1-based bind positions in bindValues and the cursor offsets in readEntity. A column added or
 * moved must change all four together. Inserts leave a null id unbound so SQLite assigns the row
 * id, which updateKeyAfterInsert then writes back into the entity.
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

import com.fentalor.stock.module.quote.view.drawLine.db.DrawDb;

/**
 * DAO for table "DRAW_DB", in the form greenDAO generates.
 */
public class DrawDbDao extends AbstractDao<DrawDb, Long> {

    public static final String TABLENAME = "DRAW_DB";

    /**
     * Properties of entity DrawDb; can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only key property; its ordinal 0 is why readKey reads the cursor at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Market = new Property(2, String.class, "market", false, "MARKET");
        /**
         * Primitive int properties map to NOT NULL INTEGER columns, so they are bound and read
         * without null checks.
         */
        public final static Property KLineType = new Property(3, int.class, "kLineType", false, "K_LINE_TYPE");
        public final static Property DrawType = new Property(4, int.class, "drawType", false, "DRAW_TYPE");
        public final static Property DrawConfigJson = new Property(5, String.class, "drawConfigJson", false, "DRAW_CONFIG_JSON");
        public final static Property PointJson = new Property(6, String.class, "pointJson", false, "POINT_JSON");
        public final static Property DrawText = new Property(7, String.class, "drawText", false, "DRAW_TEXT");
        public final static Property Uuid = new Property(8, String.class, "uuid", false, "UUID");
    }

    public DrawDbDao(DaoConfig config) {
        super(config);
    }

    public DrawDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, an existing table is left as it is instead of making execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DRAW_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"CODE\" TEXT," +
                "\"MARKET\" TEXT," +
                "\"K_LINE_TYPE\" INTEGER NOT NULL," +
                "\"DRAW_TYPE\" INTEGER NOT NULL," +
                "\"DRAW_CONFIG_JSON\" TEXT," +
                "\"POINT_JSON\" TEXT," +
                "\"DRAW_TEXT\" TEXT," +
                "\"UUID\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRAW_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DrawDb entity) {
        // The statement is reused, so without this a value left from the previous entity would be
        // written where this entity has null.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 unbound, i.e. NULL, so the AUTOINCREMENT key gets a new
        // value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String market = entity.getMarket();
        if (market != null) {
            stmt.bindString(3, market);
        }
        // Positions 4 and 5 are the NOT NULL int columns and are always bound, a default 0
        // included.
        stmt.bindLong(4, entity.getKLineType());
        stmt.bindLong(5, entity.getDrawType());

        String drawConfigJson = entity.getDrawConfigJson();
        if (drawConfigJson != null) {
            stmt.bindString(6, drawConfigJson);
        }

        String pointJson = entity.getPointJson();
        if (pointJson != null) {
            stmt.bindString(7, pointJson);
        }

        String drawText = entity.getDrawText();
        if (drawText != null) {
            stmt.bindString(8, drawText);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(9, uuid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DrawDb entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so every read adds it; the
        // key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DrawDb readEntity(Cursor cursor, int offset) {
        DrawDb entity = new DrawDb();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DrawDb entity, int offset) {
        // Nullable columns turn SQL NULL back into null; the int columns at offset + 3 and + 4 are
        // read directly because the table declares them NOT NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMarket(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKLineType(cursor.getInt(offset + 3));
        entity.setDrawType(cursor.getInt(offset + 4));
        entity.setDrawConfigJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPointJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDrawText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUuid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(DrawDb entity, long rowId) {
        // Puts the row id SQLite assigned into the entity, so a later update or delete of the same
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DrawDb entity) {
        // A null entity yields a null key here, while hasKey below dereferences its argument and
        // needs a non-null one.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DrawDb entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
