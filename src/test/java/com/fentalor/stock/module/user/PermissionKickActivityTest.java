/*
 * Tests the quote-permission kick. The test builds a push packet for this device's session, posts
 * it on the app's Rx bus while a plain activity is in front, and waits for the kick screen to
 * start over it. It checks the message shown and that Back leaves the screen open. It then checks
 * that the real-time button closes it after the user and quote rights are refreshed at the server.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.util.AppUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.update.view.PermissionKickActivity;
import com.google.gson.JsonObject;
import com.yx.basic.common.SingleManager;
import com.yx.quote.conduct.packet.PushMessageInPacket;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A forced-logout push for this device's session opens the quote-permission kick dialog over the screen
 * in front; Back does not close it, taking real-time quotes back refreshes the user and the quote rights at the server and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionKickActivityTest {

    @Test
    public void aKickForThisDeviceAsksForTheQuotesAndRefreshesTheUser() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230061", "pass1234");
            // A bare Activity is in front, so the kick screen must be started from the pushed
            // packet, not from a screen of its own.
            Activity front = Screens.start(Activity.class, new Intent()).get();
            JsonObject logout = new JsonObject();
            // The session id is this device's id, so the push is aimed at this phone's session.
            logout.addProperty("sessionId", AppUtils.getDeviceId(front));
            logout.addProperty("message", "Your real-time quotes are in use on another device");
            JsonObject message = new JsonObject();
            message.addProperty("msgType", 15);
            // The logout details travel as a JSON string inside the outer message's content field.
            message.addProperty("content", logout.toString());
            PushMessageInPacket packet = new PushMessageInPacket();
            // The packet is filled by parsing the message's UTF-8 text, the same way a received
            // push would be read.
            packet.parse(4, new Buffer().writeUtf8(message.toString()));
            SingleManager.getRxBus().post(packet);

            PermissionKickActivity kick = Screens.next(front, PermissionKickActivity.class);
            assertEquals("Your real-time quotes are in use on another device", ((TextView) kick.findViewById(R.id.tv_msg)).getText().toString());
            // Back is pressed directly, and the screen must not start finishing.
            kick.onBackPressed();
            assertFalse(kick.isFinishing());
            kick.findViewById(R.id.btn_real_time).performClick();
            Screens.await(kick::isFinishing);
            // The refresh of the user must have reached the server before the screen closed.
            assertTrue(screens.served("GET trade_center/intel-trade/api/user/get-current-user/v1"));
            assertTrue(screens.served("/quotes-dataservice-app/api/v1/reset-auth -> 0"));
        }
    }
}
