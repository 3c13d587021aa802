/*
 * Checks StateLayout's switching between an added content child and its built-in state views. The
 * error state hides the child and its reload button calls the listener. Showing content brings the
 * child back and hides the button's container. A per-layout timeout text is used by showTimeout
 * but not by showError.
 */
package com.fentalor.stock.views.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StateLayoutTest {

    /**
     * This is a field rather than a local because the reload lambda cannot assign a captured local
     * variable.
     */
    private boolean reloaded;

    @Test
    public void errorStateHidesContentAndItsButtonReloads() {
        StateLayout layout = new StateLayout(RuntimeEnvironment.getApplication());
        TextView content = new TextView(layout.getContext());
        // The content view is added as an ordinary child; the state views are found by id inside
        // the same layout.
        layout.addView(content);
        layout.setOnReloadListener(() -> reloaded = true);

        layout.showError();
        assertEquals(View.GONE, content.getVisibility());
        layout.findViewById(R.id.btn_state_reload).performClick();
        assertTrue(reloaded);

        layout.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        // Visibility is read on the reload button's parent, the container that holds it, rather
        // than on the button itself.
        assertEquals(View.GONE, ((View) layout.findViewById(R.id.btn_state_reload).getParent()).getVisibility());
    }

    @Test
    public void aPageCanNameItsOwnTimeoutText() {
        StateLayout layout = new StateLayout(RuntimeEnvironment.getApplication());
        layout.setTimeoutText(R.string.no_net_title);

        // Both states write into the same TextView.
        layout.showTimeout();
        TextView text = layout.findViewById(R.id.tv_state_error);
        assertEquals(layout.getContext().getString(R.string.no_net_title), text.getText().toString());
        // After the custom timeout text, showError must put the default error text back rather
        // than leave the timeout text in place.
        layout.showError();
        assertEquals(layout.getContext().getString(R.string.core_state_error), text.getText().toString());
    }
}
