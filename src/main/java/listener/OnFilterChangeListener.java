package listener;

/**
 * Marks a page that needs an opened trading account: BaseActivity sends other users to the trade tab.
 */
public interface OnFilterChangeListener {
}
