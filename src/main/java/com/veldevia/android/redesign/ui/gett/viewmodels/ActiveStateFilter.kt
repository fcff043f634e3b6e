package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.redesign.ui.gett.enums.GettStates

import io.reactivex.rxjava3.functions.Function

/**
 * Maps a flow state to its additional-fields flag.
 */
val ActiveStateFilter: Function<GettStates, Boolean> = Function { state: GettStates -> state.isAdditionalFields() }
