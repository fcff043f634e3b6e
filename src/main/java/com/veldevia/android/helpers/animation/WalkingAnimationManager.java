/*
 * Holds the state of a walking marker animation: the marker holders, a list of LatLng points, one
 * ObjectAnimator, and flags and strings set by its caller. The animator is supplied through
 * setAnimation, and the reschedule runnable restarts it with a fixed 60 ms duration.
 * removeMarkersAnimations detaches the animator and removes the markers from the map.
 * pauseMarkersAnimations only detaches the animator and leaves the markers shown.
 */
package com.veldevia.android.helpers.animation;

import android.animation.ObjectAnimator;

import com.veldevia.android.model.WalkingMarkerHolder;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class WalkingAnimationManager {
    private ArrayList<WalkingMarkerHolder> mHolders = new ArrayList<>();
    private List<LatLng> mFinePoints = new ArrayList<>();
    private ObjectAnimator animation;
    private boolean isInitWalkingPathFinished;
    private int currMarkerPerZoom;
    private String mDistance, mDuration;
    private boolean isPaused;

    private Runnable rescheduleRunnable = new Runnable() {
        @Override
        public void run() {
            // This does nothing after removeMarkersAnimations or pauseMarkersAnimations has
            // cleared the animator. Unlike the car line runnable, it does not reset the start
            // delay.
            if (animation != null) {
                // The value is in milliseconds, the unit ObjectAnimator uses.
                long walkingAnimationDuration = 60L;
                animation.setDuration(walkingAnimationDuration);
                animation.setCurrentPlayTime(0);
                animation.start();
            }
        }
    };

    public ArrayList<WalkingMarkerHolder> getHolders() {
        return mHolders;
    }

    public List<LatLng> getFinePoints() {
        return mFinePoints;
    }

    public void setFinePoints(List<LatLng> finePoints) {
        this.mFinePoints = finePoints;
    }

    public void addWalkingMarker(WalkingMarkerHolder walkingMarkerHolder) {
        this.mHolders.add(walkingMarkerHolder);
    }

    public int size() {
        return mHolders != null ? mHolders.size() : 0;
    }

    /**
     * index must lie in 0..size()-1, or ArrayList.get throws IndexOutOfBoundsException.
     */
    public void setVisible(boolean visible, int index) {
        mHolders.get(index).getMarker().setVisible(visible);
    }

    public void setAnimation(ObjectAnimator animation) {
        this.animation = animation;
    }

    public Runnable getRescheduleRunnable() {
        return rescheduleRunnable;
    }

    public boolean isInitWalkingPathFinished() {
        return isInitWalkingPathFinished;
    }

    public void setInitWalkingPathFinished(boolean initWalkingPathFinished) {
        isInitWalkingPathFinished = initWalkingPathFinished;
    }

    public int getCurrMarkerPerZoom() {
        return currMarkerPerZoom;
    }

    public void setCurrMarkerPerZoom(int currMarkerPerZoom) {
        this.currMarkerPerZoom = currMarkerPerZoom;
    }

    /**
     * Removes the last holder from the list and its marker from the map; with an empty list, for
     * example right after removeHolders, it does nothing.
     */
    public void removeLastHolder() {
        if (size() > 0) {
            getHolders().remove(size() - 1).getMarker().remove();
        }
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDistance(String mDistance) {
        this.mDistance = mDistance;
    }

    public void setDuration(String duration) {
        this.mDuration = duration;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setAnimationPaused(boolean isPaused) {
        this.isPaused = isPaused;
    }

    /**
     * Only the references are replaced; markers still on the map stay there unless
     * removeMarkersAnimations ran first.
     */
    public void removeHolders() {
        this.mHolders = new ArrayList<>();
    }

    /**
     * The markers leave the map but their holders stay listed, so size() is unchanged until
     * removeHolders is called.
     */
    public void  removeMarkersAnimations(){

        if(this.animation != null){
            this.animation.removeAllListeners();
            this.animation.removeAllUpdateListeners();
            setAnimation(null);
        }

        for(WalkingMarkerHolder holder : mHolders){
            holder.getMarker().remove();
        }
    }

    /**
     * Detaches and drops the animator only: the markers stay on the map and isPaused keeps its
     * value, so callers set that flag through setAnimationPaused.
     */
    public void  pauseMarkersAnimations(){

        if(this.animation != null){
            this.animation.removeAllListeners();
            this.animation.removeAllUpdateListeners();
            setAnimation(null);
        }

     }
}
