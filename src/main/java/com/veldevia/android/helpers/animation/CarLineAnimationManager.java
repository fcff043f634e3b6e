/*
 * Tracks the marker holders and one ObjectAnimator for an animated line of map markers, along with
 * a list of LatLng points read by index through getFinePoint. The animator is built elsewhere and
 * handed in through setAnimation. getRescheduleRunnable supplies a task that restarts it from the
 * beginning, using the duration given to the constructor. removeMarkersAnimations tears down the
 * animator and the markers, and removeHolders then swaps in an empty list.
 */
package com.veldevia.android.helpers.animation;

import android.animation.ObjectAnimator;

import com.veldevia.android.model.CarLineMarkerHolder;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CarLineAnimationManager {
    private ArrayList<CarLineMarkerHolder> mHolders = new ArrayList<>();
    private List<LatLng>mFinePoints = new ArrayList<>();
    private ObjectAnimator animation;
    private Runnable rescheduleRunnable;

    /**
     * The runnable captures duration, so every restart uses the same length, whatever animator is
     * set later.
     */
    public CarLineAnimationManager(final int duration) {
        this.rescheduleRunnable = new Runnable() {
            @Override
            public void run() {
                // Once removeMarkersAnimations has cleared the animator, a runnable that is still
                // queued does nothing here.
                if (animation != null) {
                    animation.setDuration(duration);
                    // Clearing the start delay and rewinding to time zero makes each run replay
                    // from the start at once, rather than waiting or resuming midway.
                    animation.setStartDelay(0);
                    animation.setCurrentPlayTime(0);
                    animation.start();
                }
            }
        };
    }

    public ArrayList<CarLineMarkerHolder> getHolders() {
        return mHolders;
    }

    public LatLng getFinePoint(int index) {
        return mFinePoints.get(index);
    }

    /**
     * Keeps the caller's list object, so later changes to that list are seen by getFinePoint.
     */
    public void setFinePoints(List<LatLng> finePoints) {
        this.mFinePoints = finePoints;
    }

    public void addWalkingMarker(CarLineMarkerHolder walkingMarkerHolder) {
        this.mHolders.add(walkingMarkerHolder);
    }

    public void setAnimation(ObjectAnimator animation) {
        this.animation = animation;
    }

    public Runnable getRescheduleRunnable() {
        return rescheduleRunnable;
    }

    /**
     * Drops the references only; markers still on the map stay there, so call
     * removeMarkersAnimations first, while the holders are still listed.
     */
    public void removeHolders() {
        this.mHolders = new ArrayList<>();
    }

    public void  removeMarkersAnimations(){

        if(this.animation != null){
            // Listeners are removed before the animator is released, so none of its callbacks
            // reach the markers removed below.
            this.animation.removeAllListeners();
            this.animation.removeAllUpdateListeners();
            setAnimation(null);
        }

        for(CarLineMarkerHolder holder : mHolders){
            holder.getMarker().remove();
            holder.removeAnimation();
        }
    }
}
