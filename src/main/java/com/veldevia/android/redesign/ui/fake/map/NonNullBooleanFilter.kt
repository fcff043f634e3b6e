/*
 * Passes true values; a null input throws NullPointerException from the not-null assertion.
 */
package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

val NonNullBooleanFilter =
    Predicate<Boolean?> { it!! }
