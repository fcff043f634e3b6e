/*
 * Java-serializable response wrapping a single ride, null until one is assigned.
 */
package com.veldevia.android.redesign.model.response

import com.veldevia.android.legacy.model.Ride

import java.io.Serializable

import unnamed.ApiError

class RideDetailsResponse : ApiError(), Serializable {
    var ride: Ride? = null
}
