/*
 * Returns the inverse of each Boolean, so a filter keeps false values.
 */
package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

val NotBooleanFilter = Predicate<Boolean> { !it }
