/*
 * Returns true for a false Boolean and false for a true one.
 */
package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

val BooleanNegatePredicate = Predicate<Boolean> { !it }
