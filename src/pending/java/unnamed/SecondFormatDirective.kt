/*
 * Formats the seconds field with one of three paddings: ZERO requires two digits, SPACE allows one
 * digit but pads to width two, and any other padding uses one digit with no padding. Two
 * directives are equal when their padding matches.
 */
package unnamed

import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.TimeFields
import kotlinx.datetime.format.toKotlinCode
import kotlinx.datetime.internal.format.UnsignedIntFieldFormatDirective

internal class SecondFormatDirective(val padding: Padding) :
    UnsignedIntFieldFormatDirective<TimeFieldHolder>(
        TimeFields.second,
        when (padding) {
            Padding.ZERO -> 2
            else -> 1
        },
        when (padding) {
            Padding.SPACE -> 2
            else -> null
        }) {

    override fun c(): String {
        return when (padding) {
            // ZERO is written without an argument; other paddings are spelled out.
            Padding.ZERO -> "second()"
            else -> "second(${padding.toKotlinCode()})"
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is SecondFormatDirective && padding == other.padding
    }

    override fun hashCode(): Int {
        return padding.hashCode()
    }
}
