/*
 * Maps every Boolean, true or false, to the one CameraUpdate given at construction, so each
 * emission yields that same instance.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate

import io.reactivex.rxjava3.functions.Function

class ConstantMapper(private val cameraUpdate: CameraUpdate) : Function<Boolean, CameraUpdate> {

    override fun apply(t: Boolean): CameraUpdate {

        return cameraUpdate
    }
}
