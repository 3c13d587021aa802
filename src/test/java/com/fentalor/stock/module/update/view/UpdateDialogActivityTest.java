/*
 * Builds an update prompt from a hand-made CheckUpdateResponse passed as the "data" extra with the
 * tip page mode, then drives it through Robolectric. A mode-1 update hides its close icon and
 * ignores back, while a mode-2 update finishes on the close icon. Both tests build the screen
 * through the same helper, so updateMode is the only input that differs between them.
 */
package com.fentalor.stock.module.update.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.update.api.CheckUpdateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update prompt shows the new version; a forced update can't be closed or left with back, an
 * optional one closes with its icon.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogActivityTest {

    /**
     * setup() takes the activity all the way to resumed, so its views are already bound from the
     * extras when the helper returns.
     */
    private static UpdateDialogActivity prompt(int updateMode) {
        CheckUpdateResponse update = new CheckUpdateResponse();
        update.update = true;
        update.versionNo = "9.9.9";
        update.updateMode = updateMode;
        update.title = "New version";
        update.content = "Bug fixes.";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateDialogActivity.class)
                .putExtra("data", update).putExtra("pageMode", UpdateDialogActivity.pageModeTip);
        return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        UpdateDialogActivity activity = prompt(1);
        assertEquals("New version", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The tip comes from the find_new_version format resource with the version filled in, so
        // the expected text follows the resource instead of a fixed string.
        assertEquals(activity.getString(R.string.find_new_version, "9.9.9"), ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ic_close).getVisibility());
        // isFinishing stays false after this call only if the screen swallows the back press.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void optionalUpdateClosesWithItsIcon() {
        UpdateDialogActivity activity = prompt(2);
        activity.findViewById(R.id.ic_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
