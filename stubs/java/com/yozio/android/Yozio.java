/*
 * Stand-in for com.yozio.android.Yozio (the Yozio deep-link SDK, defunct, no artifact served anywhere):
 * the meta data Yozio attached to an opening link. Without the SDK there is none: null, which the caller
 * treats as "no meta data". Only the members the app calls; initialize and the two settings are kept and
 * do nothing else.
 */
package com.yozio.android;

import android.content.Intent;

import java.util.HashMap;

public final class Yozio {

    public static boolean YOZIO_ENABLE_LOGGING = true;
    public static int YOZIO_READ_TIMEOUT;

    private Yozio() {
    }

    public static void initialize(android.content.Context context) {
    }

    public static HashMap<String, Object> getMetaData(Intent intent) {
        return null;
    }
}
