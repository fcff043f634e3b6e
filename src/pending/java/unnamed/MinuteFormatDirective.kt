/*
 * Formats the minute field with a chosen padding. The second constructor argument is 2 for ZERO
 * padding and 1 otherwise, and the third is 2 only for SPACE padding.
 */
package unnamed

import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.TimeFields
import kotlinx.datetime.format.toKotlinCode
import kotlinx.datetime.internal.format.UnsignedIntFieldFormatDirective

internal class MinuteFormatDirective(val padding: Padding) : UnsignedIntFieldFormatDirective<TimeFieldContainer>(
    TimeFields.a.c(),
    if (padding == Padding.ZERO) 2 else 1,
    if (padding == Padding.SPACE) 2 else null,
) {
    /**
     * Yields "minute()" for ZERO padding, otherwise "minute(...)" wrapping padding.toKotlinCode().
     */
    override fun c(): String = when (padding) {
        Padding.ZERO -> "minute()"
        else -> "minute(${padding.toKotlinCode()})"
    }

    /**
     * Directives are equal exactly when their paddings match, which agrees with hashCode.
     */
    override fun equals(other: Any?): Boolean =
        other is MinuteFormatDirective && padding == other.padding

    override fun hashCode(): Int = padding.hashCode()
}
