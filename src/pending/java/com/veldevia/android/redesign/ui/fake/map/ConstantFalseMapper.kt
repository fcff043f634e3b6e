package com.veldevia.android.redesign.ui.fake.map

import unnamed.Function

/**
 * Ignores its input and always yields false.
 */
val ConstantFalseMapper = Function<Any, Boolean> { false }
