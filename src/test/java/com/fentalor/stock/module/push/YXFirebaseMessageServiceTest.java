/*
 * Delivers Firebase message intents to YXFirebaseMessageService by starting it as a Robolectric
 * service, then reads the posted notifications through the shadow NotificationManager. push adds
 * the gcm.notification title and body extras only when given, and always the app's push parameter,
 * so null for both makes a data-only message. The tests check the notification's title, that its
 * content intent opens the app with ACTION_MAIN and the parameter, that a data-only message posts
 * nothing, and that a second push leaves the first notification's intent as it was.
 */
package com.fentalor.stock.module.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push with a notification payload is shown as a notification that opens the app with the push's
 * parameter; a data-only push shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class YXFirebaseMessageServiceTest {

    private static Intent push(String title, String body) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        if (title != null) intent.putExtra("gcm.notification.title", title);
        if (body != null) intent.putExtra("gcm.notification.body", body);
        return intent.putExtra("zaldavex_push_param", "{\"type\":1}");
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void notificationPushIsShownAndOpensTheAppWithItsParameter() {
        // create then startCommand hands the intent to the service, as the platform does when a
        // message arrives.
        Robolectric.buildService(YXFirebaseMessageService.class, push("Order filled", "00700 bought")).create().startCommand(0, 1);

        // The first posted notification is the one from this push, the only push in this test.
        Notification n = shadowOf(manager()).getAllNotifications().get(0);
        assertEquals("Order filled", shadowOf(n).getContentTitle().toString());
        // getSavedIntent gives the intent the PendingIntent wraps, so its action and extras can be
        // compared.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("{\"type\":1}", opened.getStringExtra("zaldavex_push_param"));
        assertEquals(Intent.ACTION_MAIN, opened.getAction());
    }

    @Test
    public void dataOnlyPushShowsNothing() {
        Robolectric.buildService(YXFirebaseMessageService.class, push(null, null)).create().startCommand(0, 1);
        assertEquals(0, shadowOf(manager()).size());
    }

    @Test
    public void anEarlierNotificationKeepsItsOwnParameter() {
        // The same service instance gets a second intent with start id 2 and parameter type 2.
        Robolectric.buildService(YXFirebaseMessageService.class, push("Order filled", "00700 bought")).create().startCommand(0, 1)
                .withIntent(push("Order filled", "00005 sold").putExtra("zaldavex_push_param", "{\"type\":2}")).startCommand(0, 2);

        // the first push's notification still opens the app with the first push's parameter
        Notification first = shadowOf(manager()).getAllNotifications().stream()
                .filter(n -> "00700 bought".equals(shadowOf(n).getContentText().toString())).findFirst().get();
        // The first notification is picked by its body text, since both share the title; a
        // PendingIntent shared by both would show type 2 here.
        assertEquals("{\"type\":1}", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("zaldavex_push_param"));
    }
}
