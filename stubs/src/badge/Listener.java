// Stand-in for the badge interface of the qstumn BadgeView library (q.rorbin.badgeview.Badge,
// not served), under the name and member names the app calls: every setter returns the badge.
package badge;

import android.view.View;

public interface Listener {
    Listener setGravity(int gravity);

    Listener setOffset(float offsetX, float offsetY, boolean isDpValue);

    Listener setShowCounter(boolean showCounter);

    Listener setBadgeRadius(float radius, boolean isDpValue);

    Listener setBadgeColor(int color);

    Listener setTargetView(View target);

    View getTargetView();

    Listener setMargin(float padding, boolean isDpValue);

    Listener setTextColor(int color);

    /** Null hides the badge; a blank text shows a plain dot. */
    Listener setText(String text);
}
