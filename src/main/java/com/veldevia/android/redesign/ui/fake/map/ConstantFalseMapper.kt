/*
 * Maps every input, whatever its value, to false.
 */
package com.veldevia.android.redesign.ui.fake.map

import io.reactivex.rxjava3.functions.Function

val ConstantFalseMapper = Function<Any, Boolean> { false }
