package listener;

/**
 * Marks a page that needs a login: BaseActivity sends a visitor to the login page first.
 */
public interface OnOrderTypeChangeListener {
}
