/*
 * Lifecycle hooks that receive the SQLCipher database on creation and opening.
 */
package app.db;

import net.sqlcipher.database.SQLiteDatabase;

public interface DatabaseCallback {
    void onCreate(SQLiteDatabase db);


    void onOpen(SQLiteDatabase db);
}
