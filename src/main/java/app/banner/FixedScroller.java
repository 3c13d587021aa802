/*
 * Forces every scroll started through this Scroller to use one fixed duration, or to finish at
 * once when the instant flag is set, whatever duration the caller asks for.
 */
package app.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedScroller extends Scroller {

    /**
     * Milliseconds used for each non-instant scroll; there is no setter, so getScrollDuration only
     * reads it.
     */
    private int duration = 500;
    /**
     * When true, scrolls take zero time; setInstant must be called before the scroll starts to
     * affect it.
     */
    private boolean instant = false;

    public FixedScroller(Context context,
                         Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setInstant(boolean instant) {
        this.instant = instant;
    }

    public int getScrollDuration() {
        return duration;
    }

    @Override
    public void startScroll(int startX,
                            int startY,
                            int dx,
                            int dy) {
        // Both overloads go through the five-argument super call, so the fixed or zero duration
        // always wins.
        super.startScroll(startX, startY, dx, dy,
                instant ? 0 : duration);
    }

    // The requested duration is ignored in favour of the fixed one.
    @Override
    public void startScroll(int startX,
                            int startY,
                            int dx,
                            int dy,
                            int duration) {
        // The parameter shadows the field, so this.duration is needed; a request of 250 still
        // scrolls for 500, or 0 when instant.
        super.startScroll(startX, startY, dx, dy,
                instant ? 0 : this.duration);
    }
}
