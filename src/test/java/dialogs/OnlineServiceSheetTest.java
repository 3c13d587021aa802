package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.AppConfigHolder;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import start.AppStart;
import stubs.server.StandInServer;

/** The customer-service sheet (login and fund-password screens) lists the organisation's contacts. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceSheetTest {

    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        // the preload also took the navigation config (the feature switches): later tests start without it
        for (String name : new String[]{"cachedOrganizationInfo", "cachedNavigationConfig", "cachedRawNavigationConfig"}) {
            Field cached = AppConfigHolder.class.getDeclaredField(name);
            cached.setAccessible(true);
            cached.set(AppConfigHolder.INSTANCE, null);
        }
        if (server != null) server.stop();
    }

    @Test
    public void theSheetListsTheOrganisationsPhoneAndMailAndCopiesTheMail() throws Exception {
        server = StandInServer.start();
        AppStart.useServer(server);
        boolean[] loaded = {false};
        AppConfigHolder.INSTANCE.loadConfigAsync(() -> loaded[0] = true);
        for (int i = 0; i < 100 && !loaded[0]; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded[0]);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        DialogHelper.showOnlineService(activity).show();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // row 0 is the organisation's online service link
        TextView phone = DialogHelperTest.row(sheet, R.id.l7_, 1).itemView.findViewById(R.id.lwt);
        assertEquals("000-0000", phone.getText().toString());
        TextView mail = DialogHelperTest.row(sheet, R.id.l7_, 2).itemView.findViewById(R.id.lwt);
        assertEquals("support@localhost", mail.getText().toString());
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) sheet.findViewById(R.id.l7_)).getAdapter().getItemCount());

        DialogHelperTest.row(sheet, R.id.l7_, 2).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@localhost", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(sheet.isShowing());
    }
}
