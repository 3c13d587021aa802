/*
 * Unchecked error whose fixed message reports a cursor or database left open.
 */
package app.db;

public class UnclosedResourceException extends RuntimeException {
    public UnclosedResourceException() {
        super("Application did not close the cursor or database object that was opened here");
    }
}
