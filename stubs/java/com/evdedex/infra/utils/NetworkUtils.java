/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the SDK's network helper: whether a network is available, and
 * the watch over network changes the infra core registers while it runs.
 */
package com.evdedex.infra.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.evdedex.infra.log.AppLogger;

import unnamed.SdkContextHolder;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    private ConnectivityManager.NetworkCallback callback;

    /** Whether the active network reaches the internet; false before the SDK has a context. */
    public static boolean isNetworkAvailable() {
        Context context = SdkContextHolder.getInstance().getContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Starts watching network changes (logged). */
    public synchronized void register() {
        Context context = SdkContextHolder.getInstance().getContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || callback != null) {
            return;
        }
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                AppLogger.debug(TAG, "network available");
            }

            @Override
            public void onLost(Network network) {
                AppLogger.debug(TAG, "network lost");
            }
        };
        manager.registerDefaultNetworkCallback(callback);
    }

    /** Stops watching network changes. */
    public synchronized void unregister() {
        Context context = SdkContextHolder.getInstance().getContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null && callback != null) {
            manager.unregisterNetworkCallback(callback);
        }
        callback = null;
    }

    public void shutDown() {
        unregister();
    }
}
