/*
 * Maps BrokerDb entities to the BROKER_DB table, whose nine text columns follow the same order as
 * the Properties ordinals and the statement bind indexes. greenDAO's AbstractDao calls bindValues
 * to fill insert and update statements. It calls readEntity and readKey to turn cursor rows back
 * into entities, and the key methods to track each row by its broker code, which is the text
 * primary key.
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

import com.fentalor.stock.bean.db.BrokerDb;

/**
 * DAO for table "BROKER_DB", in the form greenDAO generates.
 */
public class BrokerDbDao extends AbstractDao<BrokerDb, String> {

    /**
     * Table name, matching the one written out in createTable and dropTable.
     */
    public static final String TABLENAME = "BROKER_DB";

    /**
     * Properties of entity BrokerDb; can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key (the true argument); ordinal 0 means it is read
         * at cursor offset + 0 and bound at index 1.
         */
        public final static Property Broker_code = new Property(0, String.class, "broker_code", true, "BROKER_CODE");
        public final static Property Participant_id = new Property(1, String.class, "participant_id", false, "PARTICIPANT_ID");
        public final static Property Traditional_full_name = new Property(2, String.class, "traditional_full_name", false, "TRADITIONAL_FULL_NAME");
        public final static Property English_full_name = new Property(3, String.class, "english_full_name", false, "ENGLISH_FULL_NAME");
        public final static Property Traditional_abb_name = new Property(4, String.class, "traditional_abb_name", false, "TRADITIONAL_ABB_NAME");
        public final static Property Simplified_abb_name = new Property(5, String.class, "simplified_abb_name", false, "SIMPLIFIED_ABB_NAME");
        public final static Property English_abb_name = new Property(6, String.class, "english_abb_name", false, "ENGLISH_ABB_NAME");
        public final static Property Participant_id_settle = new Property(7, String.class, "participant_id_settle", false, "PARTICIPANT_ID_SETTLE");
        public final static Property Participant_name_settle = new Property(8, String.class, "participant_name_settle", false, "PARTICIPANT_NAME_SETTLE");
    }

    public BrokerDbDao(DaoConfig config) {
        super(config);
    }

    public BrokerDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, creating a table that already exists is a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The broker code column is a text primary key declared NOT NULL, so an entity whose
        // broker code is null binds NULL there and SQLite rejects the insert.
        db.execSQL("CREATE TABLE " + constraint + "\"BROKER_DB\" (" +
                "\"BROKER_CODE\" TEXT PRIMARY KEY NOT NULL," +
                "\"PARTICIPANT_ID\" TEXT," +
                "\"TRADITIONAL_FULL_NAME\" TEXT," +
                "\"ENGLISH_FULL_NAME\" TEXT," +
                "\"TRADITIONAL_ABB_NAME\" TEXT," +
                "\"SIMPLIFIED_ABB_NAME\" TEXT," +
                "\"ENGLISH_ABB_NAME\" TEXT," +
                "\"PARTICIPANT_ID_SETTLE\" TEXT," +
                "\"PARTICIPANT_NAME_SETTLE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BROKER_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BrokerDb entity) {
        // The statement is reused across entities; clearing first makes each skipped null field
        // bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        String broker_code = entity.getBroker_code();
        if (broker_code != null) {
            // Bind indexes are 1-based, so each column's index is its Property ordinal plus one.
            stmt.bindString(1, broker_code);
        }

        String participant_id = entity.getParticipant_id();
        if (participant_id != null) {
            stmt.bindString(2, participant_id);
        }

        String traditional_full_name = entity.getTraditional_full_name();
        if (traditional_full_name != null) {
            stmt.bindString(3, traditional_full_name);
        }

        String english_full_name = entity.getEnglish_full_name();
        if (english_full_name != null) {
            stmt.bindString(4, english_full_name);
        }

        String traditional_abb_name = entity.getTraditional_abb_name();
        if (traditional_abb_name != null) {
            stmt.bindString(5, traditional_abb_name);
        }

        String simplified_abb_name = entity.getSimplified_abb_name();
        if (simplified_abb_name != null) {
            stmt.bindString(6, simplified_abb_name);
        }

        String english_abb_name = entity.getEnglish_abb_name();
        if (english_abb_name != null) {
            stmt.bindString(7, english_abb_name);
        }

        String participant_id_settle = entity.getParticipant_id_settle();
        if (participant_id_settle != null) {
            stmt.bindString(8, participant_id_settle);
        }

        String participant_name_settle = entity.getParticipant_name_settle();
        if (participant_name_settle != null) {
            stmt.bindString(9, participant_name_settle);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BrokerDb entity) {
        // Wraps the platform statement so both overloads share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, which starts at offset when the
        // cursor holds other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BrokerDb readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the overload below.
        BrokerDb entity = new BrokerDb();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BrokerDb entity, int offset) {
        // Reads each column at offset plus its ordinal; a SQL NULL becomes a null field.
        entity.setBroker_code(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setParticipant_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTraditional_full_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnglish_full_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTraditional_abb_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSimplified_abb_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnglish_abb_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setParticipant_id_settle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setParticipant_name_settle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(BrokerDb entity, long rowId) {
        // The key is the broker code itself, so the SQLite row id is ignored and the entity is
        // left unchanged.
        return entity.getBroker_code();
    }

    @Override
    public String getKey(BrokerDb entity) {
        // Accepts a null entity and returns null, whereas hasKey below dereferences its argument.
        return entity != null ? entity.getBroker_code() : null;
    }

    @Override
    public boolean hasKey(BrokerDb entity) {
        // False for an entity that has no broker code yet.
        return entity.getBroker_code() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
