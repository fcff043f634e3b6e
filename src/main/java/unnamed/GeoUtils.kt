package unnamed

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import androidx.annotation.DimenRes
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import com.veldevia.android.helpers.MapUtils
import com.veldevia.android.legacy.model.CreditCard
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Coordinate helpers: distances on the earth's surface (in meters), validity of a position,
 * decoding of encoded polylines and the text form of a coordinate that requests carry.
 */
object GeoUtils {

    /** Digits after the decimal point in a coordinate sent to the server (about 0.1 m). */
    private const val COORDINATE_DECIMALS = 6

    /**
     * The coordinate in value written with [COORDINATE_DECIMALS] decimals and a '.' separator,
     * whatever the device locale; a value that is not a number is returned as it is.
     */
    @JvmStatic
    fun format(value: String?): String? {
        val number = value?.trim()?.toDoubleOrNull() ?: return value
        return String.format(Locale.US, "%.${COORDINATE_DECIMALS}f", number)
    }

    /** Distance in meters between two positions. */
    @JvmStatic
    fun distance(from: LatLng, to: LatLng): Double = SphericalUtil.computeDistanceBetween(from, to)

    /** Whether the two locales have the same language (ignoring case); a missing locale matches none. */
    @JvmStatic
    fun isSameLanguage(first: Locale?, second: Locale?): Boolean =
        first != null && second != null && first.language.equals(second.language, ignoreCase = true)

    /**
     * The locale of a typed text by the script of its first letter: Hebrew "iw", Cyrillic "ru",
     * Arabic "ar"; any other script, or no letter, gives the device locale.
     */
    @JvmStatic
    fun detectLocale(text: String?): Locale {
        val letter = text?.firstOrNull { Character.isLetter(it) } ?: return Locale.getDefault()
        return when (Character.UnicodeScript.of(letter.code)) {
            Character.UnicodeScript.HEBREW -> Locale("iw")
            Character.UnicodeScript.CYRILLIC -> Locale("ru")
            Character.UnicodeScript.ARABIC -> Locale("ar")
            else -> Locale.getDefault()
        }
    }

    /** UK post codes (the post-code search is the UK's), e.g. "SW1A 1AA", "M1 1AE", "EC1A1BB"; case and the space are free. */
    private val UK_POST_CODE = Regex("^[A-Z]{1,2}[0-9][A-Z0-9]? ?[0-9][A-Z]{2}$", RegexOption.IGNORE_CASE)

    /** Whether the typed text is a whole UK post code. */
    @JvmStatic
    fun isPostCode(text: String?): Boolean = text != null && UK_POST_CODE.matches(text.trim())

    /**
     * The legacy line map's stop snapping (CoordinateFormatter.findSnapStop for the legacy model):
     * the stop nearest to [position] among those the mode allows, as a Bundle with the index of the
     * stop's closest fine point ([PARAM_INDEX]) and that point ([PARAM_LATLNG]). A pickup stop must
     * lie before [limitIndex] (0: no limit); a drop-off stop after it. Null when none qualifies.
     */
    @JvmStatic
    fun findSnapStopPoint(
        finePoints: List<LatLng>?,
        position: LatLng?,
        stops: List<com.veldevia.android.legacy.model.lines.LineStop>?,
        limitIndex: Int,
        mode: com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract.Mode?
    ): Bundle? {
        if (finePoints.isNullOrEmpty() || stops == null || position == null) {
            return null
        }
        var bestIndex = -1
        var bestDistance = Double.MAX_VALUE
        for (stop in stops) {
            val stopLatLng = stop?.latLng ?: continue
            val index = findClosestPoint(stopLatLng, finePoints).getInt(PARAM_INDEX, -1)
            if (index < 0) {
                continue
            }
            val allowed = if (mode == com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract.Mode.DROP_OFF_ADDRESS) {
                index > limitIndex
            } else {
                limitIndex <= 0 || index < limitIndex
            }
            if (!allowed) {
                continue
            }
            val d = distance(position, stopLatLng)
            if (d < bestDistance) {
                bestDistance = d
                bestIndex = index
            }
        }
        if (bestIndex < 0) {
            return null
        }
        val result = Bundle()
        result.putInt(PARAM_INDEX, bestIndex)
        result.putParcelable(PARAM_LATLNG, finePoints[bestIndex])
        return result
    }

    /** A list title with the first letter of each word capitalized (as the old address-in dialog shows it). */
    @JvmStatic
    fun formatTitle(title: String?): String? = com.veldevia.android.utils.StringUtils.capitalizeFirstLetters(title)

    /** Distance in meters between two positions. */
    @JvmStatic
    fun distanceBetween(from: LatLng, to: LatLng): Double = distance(from, to)

    /**
     * True for a real position: latitude within -90..90, longitude within -180..180 and not the
     * 0,0 that an unknown location is reported as.
     */
    @JvmStatic
    fun isValidLocation(latLng: LatLng?): Boolean {
        if (latLng == null) return false
        if (latLng.latitude == 0.0 && latLng.longitude == 0.0) return false
        return latLng.latitude in -90.0..90.0 && latLng.longitude in -180.0..180.0
    }

    /** The same check for a latitude and longitude given apart. */
    @JvmStatic
    fun isValidLocation(latitude: Double, longitude: Double): Boolean =
        isValidLocation(LatLng(latitude, longitude))

    /** An android Location of [provider] at [latLng] (for Location.distanceTo). */
    @JvmStatic
    fun toLocation(provider: String, latLng: LatLng): Location {
        val location = Location(provider)
        location.latitude = latLng.latitude
        location.longitude = latLng.longitude
        return location
    }

    /** Keys of the Bundle that [findClosestPoint] returns. */
    const val PARAM_INDEX = "PARAM_INDEX"
    const val PARAM_LATLNG = "PARAM_LATLNG"

    /** Largest gap, in meters, between two neighbouring points that [densify] returns. */
    private const val FINE_POINT_STEP_METERS = 1.0

    /**
     * The point of [points] nearest to [point]: its position in the list under [PARAM_INDEX] and
     * the point under [PARAM_LATLNG]. A null or empty list gives index -1 and no point.
     */
    @JvmStatic
    fun findClosestPoint(point: LatLng, points: List<LatLng>?): Bundle {
        var closestIndex = -1
        var closestDistance = Double.MAX_VALUE
        points?.forEachIndexed { index, candidate ->
            val d = distance(point, candidate)
            if (d < closestDistance) {
                closestDistance = d
                closestIndex = index
            }
        }
        val result = Bundle()
        result.putInt(PARAM_INDEX, closestIndex)
        if (closestIndex >= 0) {
            result.putParcelable(PARAM_LATLNG, points!![closestIndex])
        }
        return result
    }

    /**
     * The line's points with points added along each segment, so that no two neighbours are more
     * than [FINE_POINT_STEP_METERS] apart (the "fine points" the line maps snap to). The given
     * points stay in it, in order.
     */
    @JvmStatic
    fun densify(points: List<LatLng>?): List<LatLng> {
        val finePoints = ArrayList<LatLng>()
        if (points.isNullOrEmpty()) return finePoints
        finePoints.add(points[0])
        for (i in 1 until points.size) {
            val from = points[i - 1]
            val to = points[i]
            val steps = Math.ceil(distance(from, to) / FINE_POINT_STEP_METERS).toInt()
            for (step in 1 until steps) {
                finePoints.add(SphericalUtil.interpolate(from, to, step / steps.toDouble()))
            }
            finePoints.add(to)
        }
        return finePoints
    }

    /** The points of a polyline or polygon in Google's encoded polyline format. */
    @JvmStatic
    fun decode(encoded: String): List<LatLng> = PolyUtil.decode(encoded)

    /** True when the position lies within an airport's area known to the app. */
    @JvmStatic
    fun isAirportArea(latLng: LatLng?): Boolean = MapUtils.isPointInILAirport(latLng)

    // Helpers the legacy screens call under this name (flight number page, card expiry popup).

    /** Distance in meters between two positions (distance under the name the pickup presenter uses). */
    @JvmStatic
    fun distanceInMeters(from: LatLng, to: LatLng): Double = distance(from, to)

    /** True for null or empty text (as TextUtils.isEmpty). */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /**
     * An airline flight number: a two-character IATA airline code (letters or digits, not two
     * digits) or a three-letter ICAO code, then 1 to 4 digits and an optional letter, e.g. "LY315"
     * or "BAW2490"; one space after the code is allowed. The caller upper-cases the input.
     */
    @JvmStatic
    fun isValidFlightNumber(flightNumber: String?): Boolean {
        if (flightNumber == null) return false
        return FLIGHT_NUMBER.matches(flightNumber.trim())
    }

    private val FLIGHT_NUMBER =
        Regex("^(?:(?:[A-Z][A-Z0-9]|[0-9][A-Z])|[A-Z]{3}) ?[0-9]{1,4}[A-Z]?$")

    /** The card's expiry month and year as "MM/yy"; empty when the card has no expiration date. */
    @JvmStatic
    fun formatCardExpiry(card: CreditCard?): String {
        val date = card?.expirationDate ?: return ""
        return SimpleDateFormat("MM/yy", Locale.US).format(date)
    }

    /**
     * [text] with the first occurrence of [part] drawn at the text size [sizeRes]; the text is
     * left as it is when [part] does not occur in it.
     */
    @JvmStatic
    fun formatWithSpan(context: Context, text: String, part: String, @DimenRes sizeRes: Int): SpannableString {
        val spannable = SpannableString(text)
        val start = text.indexOf(part)
        if (part.isEmpty() || start < 0) return spannable
        spannable.setSpan(
            AbsoluteSizeSpan(context.resources.getDimensionPixelSize(sizeRes)),
            start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * [text] with every occurrence of [pattern] (ignoring case) set in the font [fontFamily] and
     * the [style] of android.graphics.Typeface (BOLD ...); an empty pattern leaves the text plain.
     */
    @JvmStatic
    fun highlight(text: String, pattern: String, fontFamily: String, style: Int): SpannableString {
        val spannable = SpannableString(text)
        if (pattern.isEmpty()) return spannable
        var start = text.indexOf(pattern, ignoreCase = true)
        while (start >= 0) {
            val end = start + pattern.length
            spannable.setSpan(TypefaceSpan(fontFamily), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(pattern, end, ignoreCase = true)
        }
        return spannable
    }

    /**
     * [text] with its first occurrence of [part] in the colour [colorRes] (the edit address page's
     * house range suggestion); a missing part leaves it plain.
     */
    @JvmStatic
    fun highlight(context: Context, text: String, part: String?, @androidx.annotation.ColorRes colorRes: Int): SpannableString {
        val spannable = SpannableString(text)
        val start = if (part.isNullOrEmpty()) -1 else text.indexOf(part)
        if (start >= 0) {
            spannable.setSpan(
                android.text.style.ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, colorRes)),
                start, start + part!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /** The same as StringUtils.isValidStringWithRegex: the whole [text] matches [regex] (a bad regex matches nothing). */
    @JvmStatic
    fun matches(text: String?, regex: String?): Boolean =
        com.veldevia.android.utils.StringUtils.isValidStringWithRegex(text, regex)

    /** The same as [formatWithSpan]: [text] with [prefix] drawn at the text size [sizeRes]. */
    @JvmStatic
    fun applyPrefixSize(context: Context, text: String, prefix: String, @DimenRes sizeRes: Int): SpannableString =
        formatWithSpan(context, text, prefix, sizeRes)

    /**
     * The amount written with [format] and the currency's sign: before it for the signs written on
     * the left, after it otherwise (with a space where LocalizationManager wants one).
     */
    @JvmStatic
    fun formatPrice(amount: Double, currency: com.veldevia.android.legacy.model.Currency?, format: java.text.DecimalFormat): String {
        val value = format.format(amount)
        val sign = currency?.symbol?.trim().orEmpty()
        if (sign.isEmpty()) return value
        return when {
            com.veldevia.android.utils.LocalizationManager.isCurrencyInLeft(sign) -> sign + value
            com.veldevia.android.utils.LocalizationManager.isCurrencyWithSpace(sign) -> "$value $sign"
            else -> value + sign
        }
    }

    /** The amount (a text) with the currency's sign, placed as [formatPrice] places it. */
    @JvmStatic
    fun formatAmount(amount: String?, currency: com.veldevia.android.legacy.model.Currency?): String {
        val value = amount.orEmpty()
        val sign = currency?.symbol?.trim().orEmpty()
        if (sign.isEmpty()) return value
        return when {
            com.veldevia.android.utils.LocalizationManager.isCurrencyInLeft(sign) -> sign + value
            com.veldevia.android.utils.LocalizationManager.isCurrencyWithSpace(sign) -> "$value $sign"
            else -> value + sign
        }
    }

    /** [text] with the currency's sign drawn at the text size [sizeRes] (as [formatWithSpan]). */
    @JvmStatic
    fun formatAmountSpannable(context: Context, text: String, currency: com.veldevia.android.legacy.model.Currency?, @DimenRes sizeRes: Int): SpannableString =
        formatWithSpan(context, text, currency?.symbol?.trim().orEmpty(), sizeRes)

    /**
     * [text] with the first occurrence of [part] in the colour [colorRes] and the text size
     * [sizeRes]; with a [fontFamily], also in that font and [style] (Typeface.BOLD ...).
     */
    @JvmStatic
    fun buildSpannable(context: Context, text: String, part: String, colorRes: Int, @DimenRes sizeRes: Int, fontFamily: String?, style: Int): android.text.Spannable {
        val sized = com.veldevia.android.utils.StringUtils.applyTextSizeStyle(context,
            com.veldevia.android.utils.StringUtils.applyTextColorStyle(context, text, part, colorRes), part, sizeRes)
        return if (fontFamily == null) sized else com.veldevia.android.utils.StringUtils.applyTextWeight(sized, part, fontFamily, style)
    }
}
