package listener;

/** A page whose filter needs an opened account: BaseActivity checks for it. */
public interface OnFilterChangeListener {
}
