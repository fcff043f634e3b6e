/*
 * Per-taxi marker state: a queue of pending TaxiLocation updates, the last location applied, and
 * the marker with its animator. It also carries route, status, ETA, division ids and a counter.
 * The reschedule runnable restarts the animator with a duration equal to the time gap between the
 * queue head and the last used location. Both must therefore be set before it runs.
 */
package com.veldevia.android.model;

import android.animation.ObjectAnimator;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class TaxiMarkerHolder {

	private ArrayDeque<TaxiLocation> locationsQueue;

	private TaxiLocation lastUsedLocation;

	private Marker marker;

	private int id;

	private ObjectAnimator animation;

	private String route;

	private String status;

	private ArrayList<Integer> divisionsId;

	private long eta;

	private int counter;

	private boolean coloredImage;

	public TaxiMarkerHolder() {
		locationsQueue = new ArrayDeque<TaxiLocation>();
	}

	public ArrayDeque<TaxiLocation> getLocationQueue() {
		return locationsQueue;
	}
	
	/**
	 * Copies the queue in head-to-tail order; later changes to the queue do not affect the
	 * returned array.
	 */
	public TaxiLocation[] getLocations(){
		return locationsQueue.toArray(new TaxiLocation[0]);
	}

	public void setLocationsQueue(ArrayDeque<TaxiLocation> locationsQueue) {
		this.locationsQueue = locationsQueue;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public TaxiLocation getLastUsedLocation() {
		return lastUsedLocation;
	}

	public void setLastUsedLocation(TaxiLocation lastUsedLocation) {
		this.lastUsedLocation = lastUsedLocation;
	}

	public TaxiLocation getLastLocation() {
		// Gives the newest queued location, or the last used one when the queue is empty, and null
		// when the queue itself is null.
		return locationsQueue != null ? locationsQueue.peekLast() != null ? locationsQueue.peekLast() : lastUsedLocation : null;
	}

	public boolean hasLocations() {
		return locationsQueue != null && !locationsQueue.isEmpty();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ObjectAnimator getAnimation() {
		return animation;
	}

	public void setAnimation(ObjectAnimator animation) {
		this.animation = animation;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public long getEta() {
		return eta;
	}

	public void setEta(long eta) {
		this.eta = eta;
	}

	public void setDivisionsId(ArrayList<Integer> divisionsId) {
		this.divisionsId = divisionsId;
	}

	public ArrayList<Integer> getDivisionsId() {
		return divisionsId;
	}

	public int getCounter() {
		return counter;
	}

	public void incCounter() {
		this.counter++;
	}
	
	public boolean isColoredImage() {
		return coloredImage;
	}
	
	public void setColoredImage(boolean coloredImage) {
		this.coloredImage = coloredImage;
	}

	public Runnable getRescheduleRunnable() {
		return rescheduleRunnable;
	}

	/**
	 * Reads the animation field when it runs, not when the holder is created, so a later
	 * setAnimation takes effect.
	 */
	private Runnable rescheduleRunnable = new Runnable() {

		@Override
		public void run() {
			if (animation != null) {
				// Needs a non-empty queue and a set last used location, because peek returns null
				// on an empty deque; timestamps 7000 and 5000 give 2000 ms.
				long time = getLocationQueue().peek().getTimestamp() - getLastUsedLocation().getTimestamp();
				// Skip the animation for out-of-order or too distant timestamps
				if (time <= 0 || time > 10000) {
					// A gap of 12000 or -300 becomes 0, so the animation finishes at once on its
					// end value.
					time = 0;
				}
				animation.setDuration(time);
				// Rewinds to the first frame before starting, so a reused animator plays from its
				// beginning.
				animation.setCurrentPlayTime(0);
				animation.start();
			}
		}
	};
}
