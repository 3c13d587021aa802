/*
 * Starts LauncherActivity in two ways. The first test starts it as the home-screen entry, finds
 * the signature check's dialog, clicks its confirm button and expects the activity to finish. The
 * second test calls the private showPrivacyDialog directly, clicks each linked phrase in the
 * dialog's message, and checks the web screen that each click opens and the page it loads.
 */
package com.fentalor.stock.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.base.HKApplication;
import com.fentalor.stock.module.user.Screens;
import com.fentalor.stock.module.web.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The app starts as a phone's launcher starts it. The signature check does not pass here (no signing
 * certificate), so the launcher goes no further than the check's dialog, and confirming it closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void launcherShowsTheSignatureCheckAndClosesOnConfirm() {
        // instanceof also holds for a subclass of HKApplication, so this only confirms the
        // application is the app's own kind.
        assertTrue(RuntimeEnvironment.getApplication() instanceof HKApplication);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Without the skip button, the launcher has not shown the screen that holds it, which
        // means it stopped at the check.
        assertNull(launcher.findViewById(R.id.skipButton));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button is found by its visible basic_confirm text anywhere in the dialog's
        // decor view, and only the first match is clicked.
        dialog.getWindow().getDecorView().findViewsWithText(confirm,
                launcher.getString(R.string.basic_confirm), View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
    }

    /** Behind the check: the privacy agreement's dialog, whose linked words open their documents at the stand-in. */
    @Test
    public void theAgreementAndPrivacyPolicyLinksOpenTheirPages() throws Exception {
        try (Screens screens = new Screens()) {
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            // showPrivacyDialog is private, so it is reached by reflection with false as its
            // boolean argument.
            java.lang.reflect.Method show = LauncherActivity.class.getDeclaredMethod("showPrivacyDialog", boolean.class);
            show.setAccessible(true);
            show.invoke(launcher, false);

            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.lah);
            // Links in a TextView respond to taps only with LinkMovementMethod, so this is checked
            // before the spans.
            assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
            Spanned text = (Spanned) message.getText();
            // Each pair holds the linked phrase as shown and the document key expected at the end
            // of the opened URL.
            String[][] links = {{launcher.getString(R.string.register_agreement), "AGR008"}, {launcher.getString(R.string.privacy_policy), "AGR009"}};
            for (String[] link : links) {
                int at = text.toString().indexOf(link[0]);
                // The spans covering the phrase's first character are taken, and exactly one must
                // be found; a missing phrase gives an index of -1 and fails here.
                ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
                assertEquals(1, spans.length);
                // onClick is called directly with the TextView, as a tap on the span would call
                // it.
                spans[0].onClick(message);

                Intent opened = shadowOf(launcher).getNextStartedActivity();
                assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
                String url = opened.getStringExtra("key_url");
                assertTrue(url.endsWith("/webapp/market/generator.html?key=" + link[1]));
                // the page shows its key's document of documents.txt beside it
                assertTrue(Screens.page(url).contains("fetch('documents.txt')"));
                // Replacing generator.html and everything after it with documents.txt gives the
                // sibling file, which must hold the key followed by a tab.
                assertTrue(Screens.page(url.replaceAll("generator.html.*", "documents.txt")).contains(link[1] + "\t"));
            }
        }
    }
}
