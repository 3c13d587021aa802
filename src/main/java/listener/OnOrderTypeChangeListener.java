package listener;

/** A page whose order type needs a login: BaseActivity checks for it. */
public interface OnOrderTypeChangeListener {
}
