package app.db;

/**
 * An interface to listen for transaction processing events.
 */

public interface TransactionListener {
    /**
     * Transaction events: begin, commit and rollback, each without arguments.
     */
    void onBegin();

    void onCommit();

    void onRollback();
}
