/*
 * Stand-in for com.yozio.android.Yozio (the Yozio deep-link SDK, defunct, no artifact served anywhere):
 * the meta data Yozio attached to an opening link. Without the SDK there is none: null, which the caller
 * treats as "no meta data". Only the members the app calls.
 */
package com.yozio.android;

import android.content.Intent;

import java.util.HashMap;

public final class Yozio {

    private Yozio() {
    }

    public static HashMap<String, Object> getMetaData(Intent intent) {
        return null;
    }
}
