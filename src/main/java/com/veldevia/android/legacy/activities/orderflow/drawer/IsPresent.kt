/*
 * Predicate that is true for any non-null Int-and-Ride pair, false for null.
 */
package com.veldevia.android.legacy.activities.orderflow.drawer

import com.veldevia.android.legacy.model.Ride

object IsPresent : (Pair<Int, Ride>?) -> Boolean {
    override fun invoke(value:Pair<Int, Ride>?) = value != null
}
