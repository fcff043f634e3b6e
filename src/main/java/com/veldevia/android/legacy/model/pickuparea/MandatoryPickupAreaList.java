/*
 * Holds a list of pickup areas as one Serializable object. The getter and setter pass the list
 * reference through unchanged, so a change made to it is seen by every holder.
 */
package com.veldevia.android.legacy.model.pickuparea;

import java.io.Serializable;
import java.util.List;

public class MandatoryPickupAreaList implements Serializable {
	private static final long serialVersionUID = -1182941517814638562L;

	private List<MandatoryPickupArea> mMandatoryPickupAreasList;

	public List<MandatoryPickupArea> getMandatoryPickupAreasList() {
		return mMandatoryPickupAreasList;
	}

	public void setMandatoryPickupAreasList(
			List<MandatoryPickupArea> mandatoryPickupAreasList) {
		mMandatoryPickupAreasList = mandatoryPickupAreasList;
	}

}
