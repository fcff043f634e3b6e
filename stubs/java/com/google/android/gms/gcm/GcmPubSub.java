// Stands in for Play services' old GCM topic subscriptions (play-services-gcm, not served; its service is gone): no topic can be joined.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    private static final GcmPubSub INSTANCE = new GcmPubSub();

    public static GcmPubSub getInstance(Context context) {
        return INSTANCE;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    public void unsubscribe(String registrationToken, String topic) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
