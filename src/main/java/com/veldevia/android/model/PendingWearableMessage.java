package com.veldevia.android.model;

/**
 * A message for the watch: the path it is sent under (e.g. "/gettaxi/locating_you") and its
 * payload bytes (null for none). Kept as pending while the watch connection is not up yet.
 */
public class PendingWearableMessage {

    private final String path;
    private final byte[] data;

    public PendingWearableMessage(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
