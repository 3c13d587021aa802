package model;

/** Posted on the RxBus when the app comes to the foreground or goes to the background. */
public class ForegroundEvent {
    public final boolean foreground;
    /** True only on the first foreground event since start. */
    public final boolean first;

    public ForegroundEvent(boolean foreground) {
        this(foreground, false);
    }

    public ForegroundEvent(boolean foreground, boolean first) {
        this.foreground = foreground;
        this.first = first;
    }
}
