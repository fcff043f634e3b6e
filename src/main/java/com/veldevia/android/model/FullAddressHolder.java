/*
 * Serializable settings for a full-address prompt: whether it is shown, whether it is required,
 * and its subtitle. Until set, these are false, false and null.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class FullAddressHolder implements Serializable {

	private static final long serialVersionUID = -7323810367486684083L;
	
	private boolean isShowFullAddress;
	private String mFullAddressSubtitle;
	/**
	 * Independent of isShowFullAddress; this class does not make "mandatory" imply "shown".
	 */
	private boolean isFullAddressMandatory;

	public boolean isShowFullAddress() {
		return isShowFullAddress;
	}
	
	public void setShowFullAddress(boolean isShowFullAddress) {
		this.isShowFullAddress = isShowFullAddress;
	}
	
	public String getFullAddressSubtitle() {
		return mFullAddressSubtitle;
	}
	
	public void setFullAddressSubtitle(String mFullAddressSubtitle) {
		this.mFullAddressSubtitle = mFullAddressSubtitle;
	}

	public boolean isFullAddressMandatory() {
		return isFullAddressMandatory;
	}

	public void setFullAddressMandatory(boolean isFullAddressMandatory) {
		this.isFullAddressMandatory = isFullAddressMandatory;
	}
}
