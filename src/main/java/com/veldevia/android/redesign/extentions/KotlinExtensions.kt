package com.veldevia.android.redesign.extentions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.compose.ui.unit.Dp
import androidx.core.text.BidiFormatter
import com.veldevia.android.R
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.application.BaseApplication
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.utils.Contact
import io.reactivex.rxjava3.exceptions.UndeliverableException
import java.io.Serializable
import java.util.ArrayList
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

fun Intent.startActivityForResult(context: Context, result: ActivityResultLauncher<Intent>?)
{
    // With a launcher the result comes back through it; without one this falls back to a plain
    // start and no result is delivered.
    result?.launch(this)?: context.startActivity(this)
}

fun Intent.startActivityForResult(result: ActivityResultLauncher<Intent>)
{
    result.launch(this)
}

fun BaseActivity<*>.applyActivityTransition() {
    // overrideActivityTransition needs API 34, so older versions keep the default animations.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        if(this is GettActivity) {
            // No transitions for GettActivity mount and unmount
            clearOverrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN)
            clearOverrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE)
        }
        else if ((application as? BaseApplication)?.sharedViewModel?.getPreviousActivity() is GettActivity)
        {
            // Opening: the next activity slides up while the current one holds
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                R.anim.slide_up,
                R.anim.hold
            )
            // Closing: the nested activity moves down to show up the GettActivity
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                R.anim.hold,
                R.anim.slide_down
            )
        }
        else {
            val isRtl = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

            // The slide direction follows the layout direction: forward moves to the left in LTR
            // and to the right in RTL
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                if (!isRtl) R.anim.slide_in_right else R.anim.slide_in_left,
                if (!isRtl) R.anim.slide_out_left else R.anim.slide_out_right
            )

            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                if (!isRtl) R.anim.slide_in_left else R.anim.slide_in_right,
                if (!isRtl) R.anim.slide_out_right else R.anim.slide_out_left
            )
        }
    }
}

/**
 * Formats the string to support RTL/LTR and avoid broken lines
 *
 * @return The formatted string
 */
fun String.bidiWrapped(): String = BidiFormatter.getInstance().unicodeWrap(this)



/**
 * Order matters and only cardId is compared.
 */
fun List<CreditCard>.equalTo(newList: List<CreditCard>): Boolean {
    return if (this.size == newList.size) {
        zip(newList).all { (creditCard, newCreditCard) ->
            creditCard.cardId == newCreditCard.cardId
        }
    } else false
}

/**
 * Replaces the "scrum" segment of [defaultScrumUrl] with the one found in this URL
 */
fun String?.extractScrumUrl(defaultScrumUrl:String): String? {
    // Null when this is null or when either URL lacks a "scrum" plus digits segment, e.g. "scrum7"
    // here and "scrum2" in the default gives the default with "scrum7".
    this?.let {
        val scrumPattern = "scrum\\d+".toRegex()
        val urlScrumMatchResult = scrumPattern.find(this) ?: return null
        val defaultScrumMatchResult = scrumPattern.find(defaultScrumUrl) ?: return null
        // replace swaps every occurrence of the first matched default segment, not only the first
        // one.
        return defaultScrumUrl.replace(defaultScrumMatchResult.value, urlScrumMatchResult.value)
    }
    return null
}

fun String.getBaseUrl(): String
{
    // Empty string when this does not parse as an HTTP or HTTPS URL.
    return this.toHttpUrlOrNull()?.newBuilder()?.encodedPath("/")?.query(null)?.build()?.toString() ?: ""
}
/**
 * Latitude, longitude, accuracy joined by commas, e.g. "32.1,34.8,12.0"; null when the location is
 * exactly 0,0.
 */
val Location.headerString
    get() = if (this.isLatLngValid) "$latitude,$longitude,${accuracy}" else null

/**
 * Only the exact point 0,0 counts as unset; a zero on just one axis is still valid.
 */
val Location.isLatLngValid: Boolean
    get() = latitude != 0.0 || longitude != 0.0


/**
 * True when a launcher start reaches an activity that is not its task's root.
 */
val Activity.isNotTheRootAndLaunchedFromLauncher: Boolean
    get() = !isTaskRoot
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && intent.action == Intent.ACTION_MAIN


fun String.isValidNameFormat(): Boolean {
    val pattern = "^[A-Za-zÀ-ž\\u05D0-\\u05EA .'-]+$".toRegex()
    // isNotBlank rejects names made only of spaces, which the pattern alone would accept.
    return this.isNotBlank() && this.matches(pattern)
}

/**
 * 1500 gives "1.5" and 2000 gives "2"; the separator follows the default locale.
 */
fun Long.millisToSecondsWithFractionAsString(decimalPoints : Int = 1):String? {
    val arrOfTime = this / 1000.0
    val isWholeNumber = arrOfTime.toInt().toDouble() == arrOfTime
    return try {
        if (isWholeNumber)
            String.format("%.0f", arrOfTime)
        else
            String.format("%.${decimalPoints}f", arrOfTime)
    }
    catch (e : Exception) {
        null
    }
}

/**
 *  Returns the extra stored under [key] as [T], or null
 */
inline fun <reified T : Parcelable> Intent.parcelable(key: String): T? = when {
    // From API 33 the typed lookup is used; earlier, a value of another type becomes null through
    // the safe cast.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelableExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelableExtra(key) as? T
}

/**
 * Divides by density, e.g. 48f at density 3.0 gives 16 dp.
 */
fun Float.pxToDp(context: Context) = Dp(this / context.resources.displayMetrics.density)

/**
 * Order matters; entries are compared with equals.
 */
infix fun List<GettAddress>.same(other : List<GettAddress>): Boolean {
    return if (this.size == other.size) {
        zip(other).all { (first, second) ->
            first == second
        }
    } else false
}

/**
 * We will mutate duration in seconds to hours and minuets
 * @param hoursRoundString - string to use when the minuets are 0, for example '{0} hour'/'{0} hours'
 * @param minuetsRoundString - string to use when the hours are 0, for example '{0} minuet'/'{0} minutes'
 * @param hoursAndMinuetsString - string to use when we have minuets and hours, for example '{0} hour {1} minuets'/'{0} hours {1} minutes'
 * @return the duration as a [NativeText]
 */
fun Long.secondsToDuration(
    @StringRes  hoursRoundString : Int, @StringRes minuetsRoundString : Int,
    @StringRes hoursAndMinuetsString : Int) : NativeText{
    // Integer division drops leftover seconds: 3725 gives 1 h 2 min, 3600 gives hours only, 59
    // gives 0 minutes.
    val totalMinuets = this / 60
    return if (totalMinuets >= 60) {
        val hours = totalMinuets / 60
        val minuets = totalMinuets % 60
        if (minuets == 0L)
            NativeText.Arguments(hoursRoundString, listOf(hours))
        else NativeText.Arguments(hoursAndMinuetsString, listOf(hours, minuets))
    } else {
        NativeText.Arguments(minuetsRoundString, listOf(totalMinuets))
    }
}

/**
 *  Returns the extra stored under [key] as [T], or null
 */
inline fun <reified T : Serializable> Intent.serializable(key: String): T? = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getSerializableExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") getSerializableExtra(key) as? T
}

fun NativeText.toCharSequence(context : Context?): String {
    return when (this) {
        is NativeText.Simple -> text
        is NativeText.Resource -> context?.getString(this.id) ?: ""
        is NativeText.Arguments -> context?.getString(this.id, *this.args.toTypedArray()) ?: ""
        is NativeText.Multi -> {
            val sb = StringBuilder()
            this.text.forEach { sb.append(it.toCharSequence(context)) }
            sb.toString()
        }
        is NativeText.Plural -> context?.resources?.getQuantityString(this.id, this.number, *args.toTypedArray()) ?: ""
    }
}

fun List<GettAddress>.toGeocodes(): List<Geocode> {
    if (this.isEmpty()) return emptyList()
    val geocodes = ArrayList<Geocode>(this.size)

    for (gettAddress in this) {
        geocodes.add(gettAddress.geocode)
    }
    return geocodes
}

fun GettAddress?.toGettAddressData(trigger: GettAddressData.GettAddressTrigger = GettAddressData.GettAddressTrigger.None, passedContact : Contact? = null): GettAddressData {
    // The contact is always replaced with passedContact, so the default null drops any existing
    // contact.
    return (if (this == null) GettAddressData.Empty else GettAddressData.Data(copy(contact = passedContact))).apply{
        this.trigger = trigger
    }
}

fun String?.toStringOrNullIfEmpty(): String? {
    if (this.isNullOrEmpty()) return null
    return this
}

/**
 * Returns the wrapped cause, or this when there is no cause or it is another exception type.
 */
fun Throwable.unwrapUndeliverable(): Throwable {
    return when (this) {
        is UndeliverableException -> cause
        else -> null
    } ?: this
}
