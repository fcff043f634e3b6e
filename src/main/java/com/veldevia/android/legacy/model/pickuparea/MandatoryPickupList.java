/*
 * An ArrayList of pickup elements that adds lookups by default flag and by id, and extracts all
 * coordinates or titles at once.
 */
package com.veldevia.android.legacy.model.pickuparea;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MandatoryPickupList <T extends MandatoryPickupBase> extends ArrayList<T> {

	public MandatoryPickupList(int capacity) {
		super(capacity);
	}
	
	/**
	 * Calls get with the default index, so on an empty list it throws IndexOutOfBoundsException.
	 */
	public T getDefault() {
		
		int defaultIndex = getDefaultIndex();
		
		return get(defaultIndex);
		
	}

	/**
	 * The first element flagged as default wins, and the result is 0 when none is flagged.
	 * Example: flags false, true, true give 1.
	 */
	public int getDefaultIndex() {
		MandatoryPickupBase basePickupElement;

		for (int i = 0; i < size(); i++) {

			basePickupElement = get(i);
			if (basePickupElement.isDefault()) {
				return i;
			}
		}

		return 0;
	}
	
	/**
	 * A missing id also returns 0, the same result as a match at the first position.
	 */
	public int findIndexById(int id) {
		MandatoryPickupBase basePickupElement;

		for (int i = 0; i < size(); i++) {

			basePickupElement = get(i);
			if (basePickupElement.getId() == id) {
				return i;
			}
		}

		return 0;
	}

	public List<LatLng> getLatLngs() {

		List<LatLng> latLngs = new ArrayList<LatLng>();

		for (T element : this) {

			latLngs.add(new LatLng(element.getLatitude(), element
					.getLongitude()));

		}

		return latLngs;

	}

	public String[] getTitles() {

		List<String> titles = new ArrayList<String>();

		for (T element : this) {
			titles.add(element.getTitle());
		}

		// The array is sized to the list and keeps element order.
		return titles.toArray(new String[this.size()]);

	}

}
