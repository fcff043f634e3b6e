/*
 * Pairs a SparseArray of RoutingInfo with a wave info string; both are set once in the constructor
 * and returned as stored.
 */
package com.veldevia.android.model;

import android.util.SparseArray;

public class RoutingStatusResponse {

    private SparseArray<RoutingInfo> drivers;
    private String waveinfo;

    public RoutingStatusResponse(SparseArray<RoutingInfo> drivers, String waveinfo) {
        this.drivers = drivers;
        this.waveinfo = waveinfo;
    }

    public SparseArray<RoutingInfo> getDrivers() {
        return drivers;
    }

    public String getWaveinfo() {
        return waveinfo;
    }
}
