package model;

/**
 * Posted on the RxBus when the app comes to the foreground or goes to the background; the first
 * foreground after start is marked as such.
 */
public class ForegroundEvent {
    public final boolean foreground;
    public final boolean first;

    public ForegroundEvent(boolean foreground) {
        this(foreground, false);
    }

    public ForegroundEvent(boolean foreground, boolean first) {
        this.foreground = foreground;
        this.first = first;
    }
}
