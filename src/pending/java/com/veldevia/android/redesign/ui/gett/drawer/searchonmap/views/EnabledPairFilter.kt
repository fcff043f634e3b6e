package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import unnamed.LocationRepository
import unnamed.ValueCondition

object EnabledPairFilter : ValueCondition<Pair<Any, LocationRepository.PermissionStatus>> {
    override fun test(t: Pair<Any, LocationRepository.PermissionStatus>): Boolean {
        // Ignores the first element and passes only when permission is granted.
        return t.second.isGranted()
    }
}
