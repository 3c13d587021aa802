package tab;

/**
 * A tab page told when its tab is tapped again while it is showing.
 */
public interface TabReselectable {

    void onTabReselected();

    void refreshOnReselect();

    void scrollToTopAndRefresh();
}
