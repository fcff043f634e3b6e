package com.veldevia.android;

import static org.junit.Assert.assertEquals;

import com.veldevia.android.legacy.gcm.PushReceivedListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A new push token that the system gives the app after sign-in is registered with the rider's account. */
public class PushTokenTest extends StartDevice {

    @Test
    public void aNewPushTokenIsKeptForTheRider() throws Exception {
        signIn();
        // the system hands the new token to the app's registered messaging service, on the service's own thread
        PushReceivedListenerService service = Robolectric.buildService(PushReceivedListenerService.class).create().get();
        Thread system = new Thread(() -> service.onNewToken("device-token-2"));
        system.start();
        system.join(30000);

        assertEquals("device-token-2", server.pushToken(PHONE));
    }
}
