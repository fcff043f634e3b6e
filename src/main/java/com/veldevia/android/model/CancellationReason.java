/*
 * Holds a cancellation reason's id and the image resource id to show with it; the no-argument
 * constructor leaves both at zero.
 */
package com.veldevia.android.model;

public class CancellationReason {

    private int id;
    private int imageResourceId;

    public CancellationReason() {
    }

    public CancellationReason(int id, int imageResourceId) {
        this.id = id;
        this.imageResourceId = imageResourceId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public int getId() {
        return id;
    }
}
