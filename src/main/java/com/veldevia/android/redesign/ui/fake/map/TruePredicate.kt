package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

/**
 * Passes only true values.
 */
val TruePredicate = Predicate<Boolean> { it == true }
