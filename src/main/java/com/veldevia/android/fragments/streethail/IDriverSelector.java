/*
 * Host callbacks from DriverSelectorFragment: either the chosen driver with its hail ID, or the
 * can't-find-driver path with a confirmation flag.
 */
package com.veldevia.android.fragments.streethail;

import com.veldevia.android.model.Driver;

public interface IDriverSelector {
	public void onDriverSelected(Driver driver, String hailID);

	public void onCouldNotFindDriverClicked(boolean showConfirmDialog);
}
