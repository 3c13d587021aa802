package stockdetail;

/**
 * A page that reloads its data when its host is pulled to refresh.
 */
public interface Refreshable {
    void refresh();
}
