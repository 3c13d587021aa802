/*
 * Stores NewsStatus entities, each a news id with a read flag, in the NEWS_STATUS table through
 * greenDAO. The columns follow the Properties ordinals: _id at 0, NEWS_ID at 1 and IS_READ at 2.
 * bindValues uses these as positions 1 to 3 and readEntity as offsets. A null id is left unbound
 * on insert so SQLite picks the key, and updateKeyAfterInsert copies it back into the entity.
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

import com.fentalor.stock.bean.NewsStatus;

/**
 * DAO for table "NEWS_STATUS", in the form greenDAO generates.
 */
public class NewsStatusDao extends AbstractDao<NewsStatus, Long> {

    public static final String TABLENAME = "NEWS_STATUS";

    /**
     * Properties of entity NewsStatus; can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NewsId = new Property(1, String.class, "newsId", false, "NEWS_ID");
        /**
         * A boolean property with no SQL boolean type behind it: the column is an INTEGER holding
         * 1 or 0.
         */
        public final static Property IsRead = new Property(2, boolean.class, "isRead", false, "IS_READ");
    }

    public NewsStatusDao(DaoConfig config) {
        super(config);
    }

    public NewsStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_STATUS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"NEWS_ID\" TEXT," +
                "\"IS_READ\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsStatus entity) {
        // Clears the values of the previously bound entity, so a null news id ends up as NULL
        // rather than the last entity's id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String newsId = entity.getNewsId();
        if (newsId != null) {
            stmt.bindString(2, newsId);
        }
        // The flag is stored as a number: true binds 1, false binds 0.
        stmt.bindLong(3, entity.isRead() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsStatus entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NewsStatus readEntity(Cursor cursor, int offset) {
        NewsStatus entity = new NewsStatus();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NewsStatus entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Any non-zero stored value reads as true: 1 gives true, 0 gives false.
        entity.setRead(cursor.getShort(offset + 2) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(NewsStatus entity, long rowId) {
        // Writes the key SQLite generated back, so the same object can later be updated or deleted
        // by id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NewsStatus entity) {
        // Accepts a null entity, unlike hasKey below.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NewsStatus entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
