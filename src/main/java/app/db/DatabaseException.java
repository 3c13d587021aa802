/*
 * Database error type that carries only a detail message up through SqlException.
 */
package app.db;

import app.sql.SqlException;

public class DatabaseException extends SqlException {
    public DatabaseException(String detailMessage) {
        super(detailMessage);
    }
}
