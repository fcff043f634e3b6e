/*
 * Format directive for the seconds-of-minute part of a UTC offset, configured by one Padding
 * choice.
 */
package unnamed

import kotlinx.datetime.format.OffsetFields
import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.toKotlinCode
import kotlinx.datetime.internal.format.UnsignedIntFieldFormatDirective

/**
 * ZERO passes 2 as the second argument and SPACE passes 2 as the third; any other padding passes 1
 * and null, so NONE gives (1, null).
 */
internal class OffsetSecondsFieldFormatDirective(private val padding: Padding) :
        UnsignedIntFieldFormatDirective<UtcOffset>(
        OffsetFields.b(),
        if (padding == Padding.ZERO) 2 else 1,
        if (padding == Padding.SPACE) 2 else null
    ) {
    /**
     * With ZERO, the default, the padding argument is left out of the generated call.
     */
    override fun c(): String {
        return when (padding) {
            Padding.ZERO -> "offsetSecondsOfMinute()"
            else -> "offsetSecondsOfMinute(${padding.toKotlinCode()})"
        }
    }

    override fun equals(other: Any?) = other is OffsetSecondsFieldFormatDirective && padding == other.padding
    override fun hashCode() = padding.hashCode()
}
