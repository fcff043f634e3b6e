/*
 * Returns each Boolean unchanged, so a filter keeps only true values.
 */
package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

val IdentityBooleanFilter = Predicate<Boolean> { it }
