/*
 * Receives install meta-data from the Yozio SDK. It logs the data, initializes Yozio with the
 * given context, converts the object-valued map to string values with TextFormatUtils.formatMap,
 * and passes the result to a new InstallDataHandler.
 */
package com.veldevia.android.broadcast;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import unnamed.InstallDataHandler;
import unnamed.Logger;
import unnamed.TextFormatUtils;
import com.yozio.android.Yozio;
import com.yozio.android.YozioMetaDataCallback;

public class YozioNewInstallMetaDataCallback implements YozioMetaDataCallback{

	private static final String TAG = "YozioNewInstallMetaDataCallback";

	@Override
	public void onMetaData(Context context, String link, HashMap<String, Object> metaData) {
		Logger.info(TAG, "Got meta data: " + metaData.toString());
		Yozio.initialize(context);
		InstallDataHandler handler = new InstallDataHandler();
		Map<String, String> params = TextFormatUtils.formatMap(metaData);
		handler.handle(params);
	}

}
