/*
 * Checks the lock screen under Robolectric. The enter helper opens the password dialog from the
 * verify-by-password entry, types a password and presses the dialog's button. One test expects the
 * screen to stay open after a wrong password and finish after the sign-up password; the other
 * expects it to be finishing at once with nobody signed up.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fentalor.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The app lock screen stays until the login password is verified by the server; with nobody logged in
 * it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    /**
     * Finds the entry by its shown text, so it clicks the first view whose text matches; if
     * nothing matches, get(0) throws IndexOutOfBoundsException.
     */
    private static void enter(LockActivity lock, String password) {
        // the entry the locked user sees by its word
        ArrayList<View> entry = new ArrayList<>();
        lock.getWindow().getDecorView().findViewsWithText(entry, lock.getString(R.string.verify_by_password), View.FIND_VIEWS_WITH_TEXT);
        entry.get(0).performClick();
        // The click above has just opened the dialog, so the latest dialog is the one to fill.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ex)).setText(password);
        dialog.findViewById(R.id.lan).performClick();
    }

    @Test
    public void unlocksOnlyWithTheLoginPassword() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230002", "abcd1234");
            LockActivity lock = Screens.open(LockActivity.class, new Intent());

            enter(lock, "wrong999");
            // Waits until the server log shows the check request answered, so the assertion below
            // runs only after the wrong password was judged.
            Screens.await(() -> screens.served("password/check/v1 -> "));
            Screens.await(() -> true);
            assertFalse(lock.isFinishing());

            enter(lock, "abcd1234");
            Screens.await(lock::isFinishing);
        }
    }

    @Test
    public void closesWhenNobodyIsLoggedIn() {
        // No signUp ran, so no user exists when the screen opens.
        assertTrue(Screens.open(LockActivity.class, new Intent()).isFinishing());
    }
}
