/*
 * Builds a ShareController's dialog on a Robolectric activity. It checks that the list under
 * R.id.l7_ is fed by the compact items and the list under R.id.l7p by the expanded items, with
 * R.id.i6 shown. The items are added before buildHandler() so the view it makes already holds
 * them.
 */
package app.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import com.cni.sec.hk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareControllerTest {

    @Test
    public void theDialogShowsTheMainItemsInItsFirstRowAndTheOthersInTheSecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareController controller = new ShareController(activity, 4);
        controller.getCompactItems().add(new ShareItem("more", "More", R.drawable.dn));
        controller.getExpandedItems().add(new ShareItem("save photo", "Save photo", R.drawable.dh));
        controller.getExpandedItems().add(new ShareItem("copy link", "Copy link", R.drawable.dh));

        // getCurrentHandlerView returns the view made here, so every lookup below depends on this
        // call.
        controller.buildHandler();

        View view = controller.getCurrentHandlerView();
        // One compact item gives 1 here; two expanded items give 2 on the next line.
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.l7_)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.l7p)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.i6).getVisibility());
    }
}
