/*
 * RxJava predicate returning the negation of its Boolean, so only false passes.
 */
package com.veldevia.android.redesign.ui.fake.map

import io.reactivex.rxjava3.functions.Predicate

val NegateBooleanFilter = Predicate<Boolean> { !it }
