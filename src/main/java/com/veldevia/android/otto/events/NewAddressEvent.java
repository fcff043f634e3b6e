/*
 * Event carrying a Geocode address; after the no-arg constructor, getAddress returns null.
 */
package com.veldevia.android.otto.events;

import com.veldevia.android.model.Geocode;

public class NewAddressEvent {
	private Geocode newAddress;

	public NewAddressEvent() {
	}

	public NewAddressEvent(Geocode newAddress) {
		this.newAddress = newAddress;
	}

	public Geocode getAddress() {
		return newAddress;
	}
}
