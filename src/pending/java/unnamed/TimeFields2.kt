package unnamed

import kotlinx.datetime.format.AmPmMarker

public sealed interface TimeFields {
    public var amPm: AmPmMarker?
    public var hour: Int?
    public var amPmHour: Int?
    public var minute: Int?
    public var second: Int?
    public var secondFraction: Int?

    // Fraction of a second with a precision of nine digits
    public var time: DecimalFraction?
        get() = this.secondFraction?.let { DecimalFraction(it, 9) }
        set(value) {
            // Rescales to nine digits: 0.5 seconds is stored as 500000000; null clears it.
            this.secondFraction = value?.withDigits(9)
        }
}
