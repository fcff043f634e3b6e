package com.veldevia.android.otto.events;

import com.veldevia.android.model.CarDivision;

/**
 * Event triggered when division is selected, and it has information about the division
 *
 */

public class DivisionSelectedEvent {

    private CarDivision carDivision;
    private boolean isAutomatic;

    /**
     * The no-argument form leaves carDivision null and isAutomatic false, so getCarDivision can
     * return null.
     */
    public DivisionSelectedEvent() {
    }

    public DivisionSelectedEvent(CarDivision carDivision, boolean isAutomatic) {
        this.carDivision = carDivision;
        this.isAutomatic = isAutomatic;
    }

    public CarDivision getCarDivision() {
        return carDivision;
    }

    public boolean isAutomatic() {
        return isAutomatic;
    }
}
