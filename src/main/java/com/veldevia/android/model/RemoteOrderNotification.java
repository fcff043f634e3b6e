/*
 * Type 0 notification for a ride. It stores the ride id, status, message, a future-ride flag and
 * an optional server title, and getDisplayTitle turns these into a localized title taken from the
 * app's string resources.
 */
package com.veldevia.android.model;

import com.veldevia.android.legacy.GettApplication;

import com.veldevia.android.R;

public class RemoteOrderNotification extends RemoteNotification {

	private static final long serialVersionUID = -5554023325438589992L;
	
	private String _rideStatus, _message;
	/**
	 * parse sets this from an f flag equal to 1; within this class it only affects the title for
	 * Confirmed rides.
	 */
	private boolean _isFutureRide;
	private int _rideId;
    private String title;
	
	/**
	 * Delegates with a null title, so getDisplayTitle falls back to mapping the ride status.
	 */
	public RemoteOrderNotification(String message, int rideId,
			String rideStatus, boolean isFutureRide) {
        this(message, rideId, rideStatus, isFutureRide, null);
	}

    public RemoteOrderNotification(String message, int rideId, String rideStatus,
                                   boolean isFutureRide, String title) {
        _rideId = rideId;
        _rideStatus = rideStatus;
        _message = message;
        _isFutureRide = isFutureRide;
        this.title = title;
    }

    @Override
	public int getType() {
		// The fixed code 0 sets ride notifications apart from the other subclasses' codes shown,
		// which run from 1 to 12.
		return 0;
	}

	public String getRideStatus() {
		return _rideStatus;
	}

	public int getRideId() {
		return _rideId;
	}

	public String getMessage() {
		return _message;
	}

	public boolean isFutureRide() {
		return _isFutureRide;
	}

    /**
     * A non-null server title wins, even when it is empty. Otherwise the status is matched
     * case-insensitively. "CareReq" gives the care title. "Confirmed" gives ReservationConfirmed
     * for future rides and PushTitle_Confirmed otherwise. Every other status, and a null status,
     * returns "".
     */
    public String getDisplayTitle() {

        String displayTitle;

        if (title != null) {
            displayTitle = title;
        } else {
            displayTitle = "";
            if (getRideStatus() != null) {
                if (getRideStatus().equalsIgnoreCase("CareReq")) {
                    // Strings are read from the application context at call time, so the title
                    // follows the current locale rather than the locale in use at construction.
                    displayTitle = GettApplication.getContext().getString(R.string.PushTitle_CareReq);

                } else if (getRideStatus().equalsIgnoreCase("Confirmed")) {
                    if (isFutureRide()) {
                        displayTitle = GettApplication.getContext().getString(R.string.ReservationConfirmed);
                    } else {
                        displayTitle = GettApplication.getContext().getString(R.string.PushTitle_Confirmed);
                    }

                } else if (getRideStatus().equalsIgnoreCase("Waiting")) {
                    String waiting = GettApplication.getContext().getString(R.string.PushTitle_Waiting);
                } else if (getRideStatus().equalsIgnoreCase("Completed")) {
                    String completed = GettApplication.getContext().getString(R.string.PushTitle_Completed);
                }
            }
        }

        return displayTitle;
    }
}
