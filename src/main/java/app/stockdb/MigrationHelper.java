/*
 * Each DAO class is looked up through DaoConfig for its table and column names in both passes. The
 * copies live in SQLite's temp schema, which is why the second pass checks sqlite_temp_master
 * rather than sqlite_master. Copying must finish before the callback drops the tables, or the rows
 * are gone. A table that did not exist before migrate gets no copy and starts empty.
 */
package app.stockdb;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades the schema and keeps the rows: each table of the given DAOs is copied to a temporary
 * table, all tables are dropped and created anew by the callback, then the columns that the old
 * and the new table share are copied back.
 */
public final class MigrationHelper {

    public interface Callback {
        void dropAllTables(Database db, boolean ifExists);

        void createAllTables(Database db, boolean ifExists);
    }

    private static final String TEMP_SUFFIX = "_TEMP";

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, Callback callback, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (tableExists(db, false, table)) {
                // Removes a copy left from an earlier run, since CREATE TABLE fails on a name that
                // already exists.
                db.execSQL("DROP TABLE IF EXISTS " + table + TEMP_SUFFIX);
                db.execSQL("CREATE TEMPORARY TABLE " + table + TEMP_SUFFIX + " AS SELECT * FROM " + table);
            }
        }
        callback.dropAllTables(db, true);
        callback.createAllTables(db, false);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String temp = config.tablename + TEMP_SUFFIX;
            if (!tableExists(db, true, temp)) {
                continue;
            }
            // Only columns in both tables are copied, in the new DAO's order: new [_id, NAME,
            // PRICE] and old [_id, NAME, OLD] give _id,NAME, so PRICE takes its default or NULL
            // and OLD's values are lost.
            List<String> kept = new ArrayList<>(Arrays.asList(config.allColumns));
            kept.retainAll(columns(db, temp));
            // With no shared column no rows are copied, but the temp table is still dropped below.
            if (!kept.isEmpty()) {
                String names = String.join(",", kept);
                db.execSQL("INSERT INTO " + config.tablename + " (" + names + ") SELECT " + names + " FROM " + temp);
            }
            db.execSQL("DROP TABLE " + temp);
        }
    }

    private static boolean tableExists(Database db, boolean temporary, String table) {
        String master = temporary ? "sqlite_temp_master" : "sqlite_master";
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + master + " WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(nameIndex));
            }
        }
        return names;
    }
}
