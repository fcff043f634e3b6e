/*
 * Returns true for a GettStates only when its isAccepted or isPending flag is set.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.Predicate

val ActiveStateFilter =
    Predicate<GettStates> { state: GettStates -> state.isAccepted || state.isPending }
