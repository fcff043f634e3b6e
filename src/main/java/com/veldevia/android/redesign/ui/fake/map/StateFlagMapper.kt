package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

val StateFlagMapper = Function { t: GettStates ->
    // A pending state does not set the flag
    when {
        // Accepted or arrived sets the flag; every other state gives false.
        t.isAccepted || t.isArrived -> true
        t.isPending -> false
        else -> false
    }
}
