/*
 * Pairs a nullable receiver with any argument. String and Int here are type parameters.
 */
package com.veldevia.android.redesign.extentions

infix fun <String, Int> String?.to(that: Int): Pair<String?, Int> = Pair(this, that)
