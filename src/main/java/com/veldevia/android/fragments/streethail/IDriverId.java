/*
 * Host callback that DriverIdFragment uses to pass on the invited driver and the hail ID.
 */
package com.veldevia.android.fragments.streethail;

import com.veldevia.android.model.Driver;

public interface IDriverId{
    void onInviteClicked(Driver driver, String hailID);
}
