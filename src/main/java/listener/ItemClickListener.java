package listener;

/**
 * Taps on the rows of a list; each returns whether it handled the tap.
 */
public interface ItemClickListener {
    boolean onItemClick(int position);

    /** A long press is left unhandled unless a listener takes it. */
    default boolean onItemLongClick(int position) {
        return false;
    }
}
