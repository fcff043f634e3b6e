/*
 * Holds a list of CarDivision entries plus separate default ids for private and business use, all
 * filled through setters. The getter returns the stored list itself, and both ids stay 0 until
 * set.
 */
package com.veldevia.android.model;

import java.util.List;

public class DivisionAvailabilityResponse {

    private int defaultPrivateId;
	private int defaultBusinessId;
	private List<CarDivision> divisions;

    public int getDefaultPrivateId() {
        return defaultPrivateId;
    }

    public void setDefaultPrivateId(int defaultPrivateId) {
        this.defaultPrivateId = defaultPrivateId;
    }

    public int getDefaultBusinessId() {
		return defaultBusinessId;
	}

	public void setDefaultBusinessId(int defaultBusinessId) {
		this.defaultBusinessId = defaultBusinessId;
	}

	public List<CarDivision> getDivisions() {
		return divisions;
	}

    public void setDivisions(List<CarDivision> divisions) {
		this.divisions = divisions;
	}

}
