package com.veldevia.android.model;

import com.veldevia.android.legacy.model.LoyaltyStatus;

import java.util.List;

/**
 * Holds server response after requesting user's loyalty status.
 * Loyalty status contains the passenger's current status and all other possible levels.
 *
 */
public class LoyaltyStatusResponse {

	/**
	 * Current status of the user.
	 */
	private LoyaltyStatus currentStatus;

	/**
	 * All possible statuses for user.
	 */
	private List<LoyaltyStatus> statuses;
	
	/**
	 * Leaves both the current status and the list null.
	 */
	public LoyaltyStatusResponse() {		
	}

	/**
	 * Takes statuses first and the current status second.
	 */
	public LoyaltyStatusResponse(List<LoyaltyStatus> statuses, LoyaltyStatus currentStatus) {
        this.statuses = statuses;
        this.currentStatus = currentStatus;
	}

    public List<LoyaltyStatus> getStatuses() {
		return statuses;
	}

	public LoyaltyStatus getCurrentStatus() {
		return currentStatus;
	}
}
