/*
 * Holds nine values of independent, covariant types in one Serializable object. Its equals,
 * hashCode, toString and componentN functions are written out by hand, so two instances match only
 * when all nine fields match in order.
 */
package com.veldevia.android.redesign.extentions

import java.io.Serializable

class Nine<out A, out B, out C, out D, out E, out F, out G, out H, out K>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F,
    val seven: G,
    val eight: H,
    val nine: K
) : Serializable  {
    /**
     * These getters just return the matching constructor properties.
     */
    val firstValue get() = first
    val secondValue get() = second
    val thirdValue get() = third
    val fourthValue get() = fourth
    val sixthValue get() = sixth
    val sevenValue get() = seven
    val eightValue get() = eight

    // Destructuring, in the order of the constructor (as Eight, a data class, has it).
    operator fun component1() = first
    operator fun component2() = second
    operator fun component3() = third
    operator fun component4() = fourth
    operator fun component5() = fifth
    operator fun component6() = sixth
    operator fun component7() = seven
    operator fun component8() = eight
    operator fun component9() = nine


    companion object {
        /**
         * Fixes the serialization version instead of letting the JVM compute one from the class
         * shape.
         */
        private const val serialVersionUID: Long = -269742616550
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Star projections are needed because type arguments are erased at runtime; the fields are
        // then compared with ==, which treats two nulls as equal.
        if (other !is Nine<*, *, *, *, *, *, *, *, *>) return false

        if (first != other.first) return false
        if (second != other.second) return false
        if (third != other.third) return false
        if (fourth != other.fourth) return false
        if (fifth != other.fifth) return false
        if (sixth != other.sixth) return false
        if (seven != other.seven) return false
        if (eight != other.eight) return false
        if (nine != other.nine) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in order, multiplying by 31 at each step and counting null as 0. If all
        // nine are null the result is 0, and large values wrap on Int overflow.
        var result = 0
        result = 31 * result + (first?.hashCode() ?: 0)
        result = 31 * result + (second?.hashCode() ?: 0)
        result = 31 * result + (third?.hashCode() ?: 0)
        result = 31 * result + (fourth?.hashCode() ?: 0)
        result = 31 * result + (fifth?.hashCode() ?: 0)
        result = 31 * result + (sixth?.hashCode() ?: 0)
        result = 31 * result + (seven?.hashCode() ?: 0)
        result = 31 * result + (eight?.hashCode() ?: 0)
        result = 31 * result + (nine?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints like a tuple, for example (1, null, a, ...), using each value's own toString.
        return "($first, $second, $third, $fourth, $fifth, $sixth, $seven, $eight, $nine)"
    }
}
