package scroll;

/**
 * A page that can go back to its top and load its data again.
 */
public interface ScrollToTop {

    void reloadFromTop();

    void scrollToTopAndRefresh();
}
