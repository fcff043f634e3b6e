package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

/**
 * Passes only true values.
 */
val TrueValueFilter = Predicate<Boolean> { it == true }
