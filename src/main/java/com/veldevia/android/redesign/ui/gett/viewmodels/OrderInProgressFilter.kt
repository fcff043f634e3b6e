package com.veldevia.android.redesign.ui.gett.viewmodels

import io.reactivex.rxjava3.functions.Predicate

/**
 * Filter for order in progress.
 */
val OrderInProgressFilter: Predicate<Boolean> = Predicate { it }
