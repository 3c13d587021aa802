/*
 * Checks, under Robolectric, that tapping a number-type EditText bound through Keyboard.bind opens
 * a dialog pad. Tapping key views in that pad appends their labels to the field, and the done key
 * calls the listener's onDone and dismisses the dialog. Keys are found by walking the dialog's
 * decor view tree for a key button whose text equals the wanted label.
 */
package com.fentalor.stock.views.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.os.Looper;

import com.fentalor.stock.views.keyboard.imp.button.TextKeyboardButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import keybutton.SpecialKeyButton;

/**
 * A number field bound to the app's keyboard opens the number pad on tap; its keys type into the
 * field and "done" reports to the field's listener and closes the pad.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    @Test
    public void numberPadTypesIntoTheFieldAndDoneClosesIt() {
        // setup() drives the activity through create, start and resume, so the field is attached
        // to a live window before it is clicked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        activity.setContentView(field);
        // A one-element array lets the anonymous listener, which can only capture effectively
        // final locals, record that onDone ran.
        boolean[] done = {false};
        Keyboard.bind(field).setListener(new KeyboardManager.KeyboardManagerCallback() {
            @Override public void onShown() { }
            @Override public void onClose() { }
            @Override public void onDone() { done[0] = true; }
            @Override public void onKeyboardReady(KeyboardView rootView) { }
        });

        field.performClick();
        // Drains tasks the click queued on the main looper, so a dialog shown from posted work
        // exists before ShadowDialog.getLatestDialog() is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pad = ShadowDialog.getLatestDialog();
        assertTrue(pad.isShowing());

        View root = pad.getWindow().getDecorView();
        // The two clicks must append in order, giving "70", rather than each replacing the text.
        find(root, "7").performClick();
        find(root, "0").performClick();
        assertEquals("70", field.getText().toString());

        // The done key is looked up by its label from string resources, so the lookup follows
        // whatever text the pad shows for it.
        find(root, activity.getString(com.cni.sec.hk.R.string.keyboard_done)).performClick();
        assertTrue(done[0]);
        assertFalse(pad.isShowing());
    }

    /**
     * Depth-first search that returns the first TextKeyboardButton or SpecialKeyButton whose text
     * equals the label, visiting ViewGroup children in index order. It returns null when nothing
     * matches, so a missing key fails the caller at performClick. contentEquals compares against
     * any CharSequence, so styled text still matches.
     */
    private static View find(View view, String label) {
        if ((view instanceof TextKeyboardButton || view instanceof SpecialKeyButton)
                && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
