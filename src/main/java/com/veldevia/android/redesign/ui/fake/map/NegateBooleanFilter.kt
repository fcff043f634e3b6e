package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

/**
 * Passes only false values.
 */
val NegateBooleanFilter = Predicate<Boolean> { !it }
