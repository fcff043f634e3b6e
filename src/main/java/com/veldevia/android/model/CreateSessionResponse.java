package com.veldevia.android.model;

import com.veldevia.android.settings.Settings;

import java.util.List;

/**
 * Holds the server response after create session request.
 * Contains the settings and a list of current rides.
 */
public class CreateSessionResponse {

	private final Settings mSettings;
	private final List<Ride> mOrders;

    /**
     * Both references are final and stored as given; the list is not copied.
     */
    public CreateSessionResponse(Settings settings, List<Ride> orders) {
        mSettings = settings;
        mOrders   = orders;
    }

    public Settings getSettings() {
        return mSettings;
    }

    public List<Ride> getOrders() {
        return mOrders;
    }
}
