/*
 * Opens an asset-bundled SQLite database at version 149. Stored copies at version 140 or below are
 * replaced from the asset instead of being upgraded.
 */
package com.veldevia.android.persistent;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class SQLiteHelper extends SQLiteAssetHelper {
	
	private Context mContext;

	public SQLiteHelper(Context context) {
		super(context, "gettaxi_store.db", null, 149);
		this.mContext = context;
		setForcedUpgrade(140);
	}

}
