/*
 * Holds ten values, read by named position or by destructuring. Java serialization works only if
 * every held value is serializable at runtime.
 */
package com.veldevia.android.redesign.extentions

import java.io.Serializable

/**
 * Components are named first to sixth, then seven to ten. Type parameters run A to H, then K and
 * J, and component10 returns ten.
 */
data class Ten<out A, out B, out C, out D , out E , out F , out G , out H , out K, out J> (val first: A,
                                                                                      val second: B,
                                                                                      val third: C,
                                                                                      val fourth: D,
                                                                                      val fifth: E,
                                                                                      val sixth: F,
                                                                                      val seven: G,
                                                                                      val eight: H,
                                                                                      val nine: K,
                                                                                      val ten: J) : Serializable {
    companion object {
        /**
         * A fixed serialization id keeps earlier serialized instances readable as long as the
         * field layout stays the same.
         */
        private const val serialVersionUID = -2143331566L
    }

    /**
     * Returns string representation of the [Ten] including all of its values.
     */
    override fun toString(): String = "($first, $second, $third, $fourth, $fifth, $sixth, $seven, $eight, $nine, $ten)"
}
