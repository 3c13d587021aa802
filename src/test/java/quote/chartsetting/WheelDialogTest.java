/*
 * Shows the report wheel with three labels starting at index 1 and checks the label at the wheel's
 * current item. It then turns the wheel to index 2 and confirms.
 */
package quote.chartsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;

import com.cni.sec.hk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelDialogTest {

    /** The finance page's report picker: the wheel shows the reports from the given one, Confirm hands back the index. */
    @Test
    public void confirmHandsBackTheWheelsItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        WheelDialog dialog = new WheelDialog(activity, picked::add);
        dialog.showItems(Arrays.asList("2023 annual", "2024 interim", "2024 annual"), 1);
        // Runs the work that showItems queued on the main looper before the wheel is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        WheelVerticalView wheel = dialog.findViewById(R.id.wheel_view);
        // One draw into an off-screen 400x400 bitmap gives the wheel a draw pass before its
        // current item is read.
        wheel.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        // The adapter builds a fresh item view for the current index, which is 1 here.
        View current = wheel.getViewAdapter().getItem(wheel.getCurrentItem(), null, null);
        assertEquals("2024 interim", ((TextView) current.findViewById(R.id.vdb)).getText().toString());

        wheel.setCurrentItem(2);
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The listener gets the index rather than the label, and the dialog closes.
        assertEquals(Arrays.asList(2), picked);
        assertFalse(dialog.isShowing());
    }
}
