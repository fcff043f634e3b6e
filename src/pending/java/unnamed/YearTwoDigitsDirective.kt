/*
 * Two-digit year directive that passes a width of 2 and base to ReducedIntFieldDirective. c()
 * renders it as yearTwoDigits(base), and equality and hashing cover both constructor values.
 */
package unnamed

import kotlinx.datetime.format.YearMonthFields
import kotlinx.datetime.internal.format.ReducedIntFieldDirective

internal class YearTwoDigitsDirective(
    val base: Int,
    val isYearOfEra: Boolean = false
) : ReducedIntFieldDirective<YearField>(YearMonthFields.a.b(), 2, base) {

    override fun c(): String {
        val representation = "yearTwoDigits($base)"
        // With isYearOfEra set, a note is appended, so base 1960 gives "yearTwoDigits(1960)"
        // followed by that note.
        return if (isYearOfEra) {
            representation +
                " /** TODO: the original format had an `y` directive, so the behavior is different on years earlier" +
                " than 1 AD. See the [kotlinx.datetime.format.byUnicodePattern] documentation for details. */"
        } else representation
    }

    override fun equals(other: Any?): Boolean =
        other is YearTwoDigitsDirective && base == other.base && isYearOfEra == other.isYearOfEra

    /**
     * Multiplies by 31 so that equal directives, as defined by equals, always hash alike.
     */
    override fun hashCode(): Int =
        base.hashCode() * 31 + isYearOfEra.hashCode()
}
