/*
 * Tracks one map marker's position in a cyclic list of mSize locations, wrapping the current index
 * to zero after the last one, and passes its visibility on to the marker when one is attached.
 */
package com.veldevia.android.model;

import com.google.android.gms.maps.model.Marker;

public class WalkingMarkerHolder {

    private Marker marker;
    private int currentIndex;
    private int originalIndex;
    private boolean isVisible;
    private int mSize;


    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * With mSize 3 and current index 2 the next index is 0; while mSize is still 0, this and
     * incrementLocationIndex always give 0.
     */
    public int getNextLocation(){
        return getCurrentIndex() + 1 < mSize ? getCurrentIndex() + 1 : 0;
    }

    public int incrementLocationIndex(){

        if(currentIndex + 1 < mSize) {
            return ++currentIndex;
        }else{
            currentIndex = 0;
            return currentIndex;
        }
    }

    /**
     * Set first appearance index
     * @param index - first appearance index
     */
    public void setOriginalIndex(int index){
        originalIndex = index;
        setCurrentIndex(originalIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;

        if(marker != null){
            marker.setVisible(visible);
        }
    }

    public void setSize(int size) {
        mSize = size;
    }
}
