/*
 * Tests device management by logging the same user in from a second device over plain HTTP, next
 * to this phone. fromOtherPhone sends that device's token with its own device headers and returns
 * the answer's code. The test walks from the account-safety hub to the device list, finds the
 * other phone's row by name and opens its detail page. It then confirms logout and checks that the
 * other token's code changes from 0.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Device management from the account-safety hub: the user's other logged-in phone is listed beside this
 * one, and logging it out from its detail page ends that phone's session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDeviceManagementActivityTest {

    @Test
    public void anotherDeviceIsListedAndLoggedOut() throws Exception {
        // Fixes this phone's ANDROID_ID as "this-phone", so it differs from the "other-phone" id
        // that fromOtherPhone sends and the server counts two devices.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "this-phone");
        try (Screens screens = new Screens()) {
            screens.signUp("61230061", "abcd1234");
            // the same user logs in on another phone, which then uses its session
            screens.post("send-phone-captcha/v1", "{\"areaCode\":\"852\",\"phoneNumber\":\"61230061\"}");
            // A captcha login for the already signed-up number returns a second session token,
            // which the lines below take as the other phone's.
            String login = screens.post("captcha/login/v1", "{\"areaCode\":\"852\",\"phoneNumber\":\"61230061\",\"captcha\":\""
                    + screens.smsCode("61230061") + "\"}");
            String otherToken = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
            // Code 0 here shows the other session works before anything is logged out.
            assertEquals(0, fromOtherPhone(screens, otherToken));

            AccountSafeActivity hub = Screens.open(AccountSafeActivity.class, new Intent());
            hub.findViewById(R.id.login_device_management).performClick();
            LoginDeviceManagementActivity devices = Screens.next(hub, LoginDeviceManagementActivity.class);
            // Polls until the device count text ends with "(2/5)", meaning both phones are listed.
            Screens.await(() -> ((TextView) devices.findViewById(R.id.total_device)).getText().toString().endsWith("(2/5)"));
            RecyclerView list = devices.findViewById(R.id.recycler_view);
            // A one-element array lets the lambda below store the row, since a lambda can only
            // capture effectively final locals.
            View[] otherRow = new View[1];
            Screens.await(() -> {
                // Measuring and laying out the RecyclerView makes it bind its rows; without this,
                // getChildCount stays 0 and the loop finds nothing.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    // The row is matched by the name "Pixel 7", the X-Dev-Info header the other
                    // phone sent.
                    if ("Pixel 7".equals(((TextView) row.findViewById(R.id.device_name)).getText().toString())) otherRow[0] = row;
                }
                return otherRow[0] != null;
            });
            // Reached only after the await above saw a non-null row, so otherRow[0] is set.
            otherRow[0].performClick();

            LoginDeviceDetailActivity detail = Screens.next(devices, LoginDeviceDetailActivity.class);
            // The detail page shows the name of the row that was clicked.
            assertEquals("Pixel 7", ((TextView) detail.findViewById(R.id.name)).getText().toString());
            detail.findViewById(R.id.logout_this_device).performClick();
            // the confirm of the device's dialog (the genuine-copy check's dialog has one too)
            ArrayList<View> confirm = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, detail.getString(R.string.confirm), View.FIND_VIEWS_WITH_TEXT);
            confirm.get(0).performClick();
            Screens.await(detail::isFinishing);
            // The same token that gave 0 before now gets 300001, so the other phone's session
            // ended.
            assertEquals(300001, fromOtherPhone(screens, otherToken));
            assertTrue(screens.served("kickout/v1 -> 0"));
        }
    }

    /** The code of the other phone's request for its user. */
    private static int fromOtherPhone(Screens screens, String token) throws Exception {
        // Calls get-current-user on the trade_center base URL as the other phone. The
        // Authorization token and the X-Dev-Id and X-Dev-Info headers identify it. The whole body
        // is read as UTF-8 JSON and its "code" field is returned; getInputStream throws
        // IOException on an HTTP error status.
        HttpURLConnection c = (HttpURLConnection) new URL(screens.server.baseUrl("trade_center") + "/intel-trade/api/user/get-current-user/v1").openConnection();
        c.setRequestProperty("Authorization", token);
        c.setRequestProperty("X-Dev-Id", "other-phone");
        c.setRequestProperty("X-Dev-Info", "Pixel 7");
        JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        return answer.get("code").getAsInt();
    }
}
