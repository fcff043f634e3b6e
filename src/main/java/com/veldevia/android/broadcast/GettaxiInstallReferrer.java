/*
 * Receives the install-referrer broadcast and forwards it to other receivers listed in this
 * receiver's own manifest meta-data. When the intent has a non-empty "referrer" extra, it looks up
 * its own receiver entry. For each meta-data key starting with FORWARD_REFERRAL, it creates the
 * named class through its no-argument constructor and calls its onReceive with the same context
 * and intent.
 */
package com.veldevia.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.Logger;

public class GettaxiInstallReferrer extends BroadcastReceiver {

    private static final String TAG = "GettaxiInstallReferrer";
    private static final String KEY_FORWARD_REFFERRAL = "FORWARD_REFERRAL";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getExtras() != null) {
            if (intent.hasExtra("referrer") && !TextUtils.isEmpty(intent.getStringExtra("referrer"))) {
                Logger.info(TAG, "found referrer " + intent.getStringExtra("referrer"));

                try {
                    // The component name is the app package plus a fixed suffix, so the receiver
                    // must be registered under that name; otherwise NameNotFoundException ends
                    // forwarding before any target runs.
                    ComponentName cn = new ComponentName(context, context.getPackageName() + ".broadcast.GettaxiInstallReferrer");
                    ActivityInfo ai = context.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    // Prefix matching lets several keys, such as FORWARD_REFERRAL_A and
                    // FORWARD_REFERRAL_B, each name a target. A class that cannot be found,
                    // created or cast to BroadcastReceiver is printed and skipped, and the loop
                    // goes on to the next key.
                    for(String key: bundle.keySet()) {
                        if (key.startsWith(KEY_FORWARD_REFFERRAL)) {
                            try {
                                String className = bundle.getString(key);
                                Logger.info(TAG, "Try to receive INSTALL_REFERRER to " + className);
                                Object receiver = Class.forName(className).newInstance();
                                ((BroadcastReceiver) receiver).onReceive(context, intent);
                                Logger.info(TAG, "Sending INSTALL_REFERRER success");
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }


                        }
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


            }
        }

    }

}
