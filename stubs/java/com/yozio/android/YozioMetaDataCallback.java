/*
 * Stand-in for the Yozio deep-link SDK's meta data callback (defunct SDK, no artifact served anywhere): the
 * SDK called it with the meta data of the link a new install came from. Without the SDK nothing calls it.
 */
package com.yozio.android;

import android.content.Context;

import java.util.HashMap;

public interface YozioMetaDataCallback {

    void onMetaData(Context context, String link, HashMap<String, Object> metaData);
}
