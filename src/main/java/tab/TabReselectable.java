package tab;

import scroll.ScrollToTop;

/**
 * A tab page told when its tab is tapped again while it is showing.
 */
public interface TabReselectable extends ScrollToTop {

    void onTabReselected();

    void refreshOnReselect();
}
