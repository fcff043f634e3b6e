package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.veldevia.android.legacy.gcm.PushReceivedListenerService;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.redesign.ui.coupon.CouponsActivity;
import com.veldevia.android.redesign.ui.gett.GettActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** A push that points to the coupons screen shows a notification; opening it opens the coupons screen. */
public class PushTest extends StartDevice {

    @Test
    public void aPushOpensTheScreenItNames() throws Exception {
        // the rider signs in; the app is closed before its home opens
        Activity login = launchToLogin();
        requestCode(login);
        enterCode(login, server.issuedCode(PHONE));
        assertTrue(waitUntil(() -> ApplicationSettings.getInstance().getAccountState() == 2));
        Map<String, String> data = new HashMap<>();
        data.put("message", "A coupon is waiting for you");
        data.put("payload", "{\"deeplink\": {\"view\": \"coupon_code_screen\"}}");
        // the system hands the message to the app's registered messaging service
        Robolectric.buildService(PushReceivedListenerService.class).create().get()
            .onMessageReceived(new RemoteMessage.Builder("rider@fcm.example").setData(data).build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("A coupon is waiting for you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the rider opens it: the program's start screen opens with the push, and opens the coupons screen
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        Activity home = Robolectric.buildActivity(GettActivity.class, open).setup().get();
        started(home, CouponsActivity.class);
    }
}
