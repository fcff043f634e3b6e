package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.startup.InitializationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.veldevia.android.legacy.gcm.PushReceivedListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/**
 * While the ride looks for a driver, with the app open, the server's push says the order went to customer care:
 * the ride screen shows its message.
 */
public class CustomerCarePushTest extends StartDevice {

    @Test
    public void aPushWhileLookingForADriverShowsItsMessage() throws Exception {
        // the system creates the manifest's start-up provider with the process; the host makes providers only when
        // asked for one, so the device makes it here (it tells the app when it is in the foreground)
        Robolectric.setupContentProvider(InitializationProvider.class, "com.veldevia.android.androidx-startup");
        Activity map = orderRide();
        Map<String, String> data = new HashMap<>();
        data.put("message", "Our customer care team takes your order on");
        data.put("payload", "{\"type\": \"order_went_to_customer_care\"}");
        Robolectric.buildService(PushReceivedListenerService.class).create().get()
            .onMessageReceived(new RemoteMessage.Builder("rider@fcm.example").setData(data).build());
        assertTrue(waitUntil(() -> viewShowing(map.getWindow().getDecorView(), "Our customer care team takes your order on") != null));
    }
}
