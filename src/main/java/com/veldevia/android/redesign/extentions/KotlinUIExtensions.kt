/*
 * Extension helpers for Android views, text fields, theme selection, error wrapping, browser
 * launching, navigation and the link and bold markup used in strings. The visibility helpers all
 * end in setVisible, setGone or setInvisible; setVisible and setGone write the visibility only
 * when it would change. The setTextOrGone and image variants show a view when they are given
 * content and hide it otherwise. The string helpers parse a link marker of the form *{text||link}*
 * and **bold** spans; boldCharsRemovedBefore shifts raw indexes onto the plain text that
 * parseBoldSpans builds. The error helpers turn any Throwable into an ApiException or
 * ResponseException whose message is read through GettApplication's context.
 */
package com.veldevia.android.redesign.extentions

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.os.SystemClock
import android.text.Html
import android.util.Patterns
import android.view.View
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.graphics.drawable.toBitmap
import androidx.core.net.toUri
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.network.exceptions.NoConnectivityException
import com.veldevia.android.redesign.ui.customviews.LoadingButton
import com.veldevia.gettdesign.theme.ThemeType
import com.veldevia.gettdesign.util.gettColor
import com.veldevia.gettdesign.util.gettDrawable
import com.veldevia.network.responseexception.ResponseException
import java.net.SocketTimeoutException
import unnamed.ApiError
import unnamed.BoldSpans
import unnamed.LinkIndexParams
import unnamed.Logger
import unnamed.SpannableLinkMedia
import unnamed.StyleColor
import unnamed.TextOrResource
import unnamed.ThemeOverlays

fun View.getString(@StringRes resId: Int): String = this.resources.getString(resId)

fun View.getString(@StringRes resId: Int, concatValue: String): String =
    this.resources.getString(resId, concatValue)

fun View.getStringInt(@StringRes resId: Int, concatValue: Int): String =
    this.resources.getString(resId, concatValue)

/**
 * The count is passed twice: once to pick the plural form and once as the format argument, so a
 * resource such as "%d items" with count 3 gives "3 items".
 */
fun View.getQuantityString(@PluralsRes resId: Int, concatValue: Int): String =
    this.resources.getQuantityString(resId, concatValue, concatValue)

fun View.getString(@StringRes resId: Int, vararg concatValue: String): String =
    this.resources.getString(resId, *concatValue)

/**
 * A null id or the 0 "no resource" id hides the view instead of clearing the image.
 */
fun ImageView.setImageResourceOrGone(@DrawableRes resId: Int?) {
    if (resId == null || resId == 0)
        setGone()
    else {
        setVisible()
        setImageResource(resId)
    }
}

/**
 * Writing visibility only when it differs skips a redundant assignment; setGone below does the
 * same.
 */
fun View.setVisible() = run { if (!isVisible) visibility = View.VISIBLE }

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setGone() = run { if (!isGone) visibility = View.GONE }

/** Shown when [isVisible], else gone (the name some views call for [setVisibleOrGone]). */
fun View.setViewVisible(isVisible: Boolean) = setVisibleOrGone(isVisible)

/** [setTextOrGone] under the name some views call. */
fun TextView.setTextOrHide(text: CharSequence?) = setTextOrGone(text)

/** Shows the drawable [resId]. */
fun ImageView.setIcon(@DrawableRes resId: Int) = setImageResource(resId)

/** Shown when [isVisible], else gone (the name some drawer views call). */
fun View.changeVisibility(isVisible: Boolean) = setVisibleOrGone(isVisible)

/** The string [resId] in this view's context, formatted with [args]. */
fun View.getFormattedString(@StringRes resId: Int, vararg args: Any): String = context.getString(resId, *args)

/** The count text [resId] (its one argument is the count) for [quantity]. */
fun View.getPluralString(@StringRes resId: Int, quantity: Int): String = context.getString(resId, quantity)

/** The string [resId] in this view's context. */
fun View.getStringRes(@StringRes resId: Int): String = context.getString(resId)

/** The string [resId] in [view]'s context. */
@JvmName("getStringResOf")
fun getStringRes(view: View, @StringRes resId: Int): String = view.getStringRes(resId)

/** The name 9 views call for [setVisible]. */
fun View.show() = setVisible()

/** The name 8 views call for [setGone]. */
fun View.hide() = setGone()

/**
 * A false value hides with GONE, so the view frees its layout space, unlike setVisibleOrInvisible.
 */
fun View.setVisibleOrGone(isVisible: Boolean) {
    if (isVisible) setVisible() else if (!isGone) setGone()
}

/**
 * setInvisible writes unconditionally, so the check here avoids writing a visibility the view
 * already has.
 */
fun View.setVisibleOrInvisible(isVisible: Boolean) {
    if (isVisible) setVisible() else if (!isInvisible) setInvisible()
}


/**
 * The window starts when the action returns, because lastClickTime is stamped after action().
 * Ignored taps do not move it, so with 400 ms a tap 500 ms after the last accepted one runs again.
 */
fun View.setOnDebounceClickListener(debounceMillis: Long = 400, action: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0
        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceMillis) {
                return
            }
            action()
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

/**
 * Unlike the debounce variant, every tap restarts the window, ignored ones included. With 1000 ms,
 * taps at 5000, 5600 and 6200 run only the first: 600 ms separates each tap from the one before
 * it. The clicked view is passed on to the action.
 */
fun View.setOnSingleClickListener(debounceMillis: Long = 1000, action: (v: View) -> Unit) {

    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0
        override fun onClick(v: View) {
            val currentTime = SystemClock.elapsedRealtime()
            if (currentTime - lastClickTime >= debounceMillis) {
                action(v)
            }
            lastClickTime = currentTime
        }
    })
}


/**
 * A null or empty text leaves the old text in place and only hides the view.
 */
fun TextView.setTextOrGone(text: CharSequence?) {
    if (text.isNullOrEmpty()) {
        if (!isGone)
            setGone()
    } else {
        setVisible()
        setText(text)
    }
}

/**
 * A non-empty text wins over the resource; the resource is used only when the text is null or
 * empty and the resource id is not 0.
 */
fun TextView.setTextOrGone(text: TextOrResource<String, Int>) {
    if (text.text.isNullOrEmpty()) {
        if (text.resId != 0) {
            setVisible()
            setText(text.resId)
        } else {
            setGone()
        }
    } else {
        setVisible()
        setText(text.text)
    }
}

/**
 * Same precedence as the TextOrResource overload: a non-empty text, else a non-zero resource, else
 * hidden.
 */
fun TextView.setTextOrGone(text: CharSequence?, @StringRes resId: Int) {
    if (text.isNullOrEmpty()) {
        if (resId != 0) {
            setVisible()
            setText(resId)
        } else {
            setGone()
        }
    } else {
        setVisible()
        setText(text)
    }
}

/**
 * The resource goes through setTextWithResource with an empty string, while a direct text is
 * assigned to the button's text property.
 */
fun LoadingButton.setTextOrGone(text: CharSequence?, @StringRes resId: Int) {
    if (text.isNullOrEmpty()) {
        if (resId != 0) {
            setVisible()
            setTextWithResource("",resId)
        } else {
            setGone()
        }
    } else {
        setVisible()
        this.text = text.toString()
    }
}

/**
 * Both sources are parsed as HTML in legacy mode, so tags such as <b> become spans. With the
 * default resId of 0, a missing text hides the view.
 */
fun TextView.setTextOrGoneInHtmlFormat(text: String?, @StringRes resId: Int = 0) {
    if (text.isNullOrEmpty()) {
        if (resId != 0) {
            setVisible()
            setText(Html.fromHtml(getString(resId), Html.FROM_HTML_MODE_LEGACY))
        } else {
            setGone()
        }
    } else {
        setVisible()
        setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY))
    }
}


/**
 * A null or 0 id leaves the current colour untouched instead of resetting it.
 */
fun TextView.setTextColorResource(@ColorRes resId: Int?) {
    if (resId != null && resId != 0) {
        setTextColor(context.gettColor(resId))
    }
}

fun TextView.setTextStyleResource(@StyleRes resId: Int?) {
    if (resId != null && resId != 0) {
        TextViewCompat.setTextAppearance(this, resId)
    }
}

/**
 * The appearance goes first because setTextAppearance also sets a colour; applying the colour
 * second makes it override that one.
 */
fun TextView.setTextStyleAndColorResource(@StyleRes textAppearanceResId: Int?, @ColorRes textColorResId: Int?) {
    setTextStyleResource(textAppearanceResId)
    setTextColorResource(textColorResId)
}

/** Sets the text and, unless it is 0, the text appearance [style]. */
fun TextView.setTextAndStyle(text: CharSequence?, @StyleRes style: Int?) {
    setText(text)
    setTextStyleResource(style)
}

/**
 * Same order as the two-argument overload, with both ids taken from a StyleColor.
 */
fun TextView.setTextStyleAndColorResource(styleColorModal: StyleColor) {
    setTextStyleResource(styleColorModal.style)
    setTextColorResource(styleColorModal.color)
}

/**
 * A drawable, when given, wins over resId; the resource is used only when the drawable is null.
 */
fun ImageView.setImageResourceOrGone(@DrawableRes resId: Int, drawable: Drawable?) {
    if (drawable != null) {
        setVisible()
        setImageDrawable(drawable)
    } else {
        if (resId != 0) {
            setVisible()
            setImageResource(resId)
        } else {
            setGone()
        }
    }
}

/**
 * The view is hidden only when both arguments are null. When both are given, the resource is
 * applied second and replaces the drawable.
 */
fun ImageView.setImageDrawableOrGone(drawable: Drawable? = null, @DrawableRes drawableId: Int? = null) {
    if (drawable == null && drawableId == null) {
        setGone()
        return
    }
    setVisible()
    if (drawable != null) {
        setImageDrawable(drawable)
    }
    if (drawableId != null) {
        setImageResource(drawableId)
    }
}

/**
 * Walks the ContextWrapper chain through baseContext until it reaches an Activity. It returns null
 * as soon as it meets a context that is not a wrapper, such as an application context.
 */
val View.activity: Activity?
    get() {
        var context: Context? = this.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

/** The Activity this view is shown in (see [activity]); null outside one. */
fun View.findActivity(): Activity? = activity

/**
 * Keeps [prefix] at the start of this field and its text at most [maxLength] characters (no limit
 * when [maxLength] is 0 or less): an edit that removes or changes the prefix, or goes past the
 * limit, is undone. Returns the watcher so the caller can remove it.
 */
fun EditText.addPrefixTextWatcher(prefix: String, maxLength: Int): TextWatcher {
    val watcher = object : TextWatcher {
        // Snapshot of the text before each edit; it is what an invalid edit is rolled back to.
        private var before: String = ""
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            before = s?.toString().orEmpty()
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString().orEmpty()
            val tooLong = maxLength > 0 && text.length > maxLength
            if (!text.startsWith(prefix) || tooLong) {
                // When even the previous text lacked the prefix, for example on the first edit of
                // a field that started empty, only the prefix is restored.
                val restored = if (before.startsWith(prefix)) before else prefix
                // The watcher is detached around setText because setText triggers afterTextChanged
                // again, which would otherwise run this same check inside itself. Example: prefix
                // "+44" and maxLength 6. Typing into "+44123" gives a 7-character text, which is
                // rolled back to "+44123" with the cursor at the end.
                removeTextChangedListener(this)
                setText(restored)
                setSelection(restored.length)
                addTextChangedListener(this)
            }
        }
    }
    addTextChangedListener(watcher)
    return watcher
}

/** Empties the field's text. */
fun EditText.clearText() {
    text?.clear()
}


/**
 * The result is truncated, not rounded: 10 at density 2.625 gives 26.25, which becomes 26.
 */
fun Int.toPx(context: Context): Int {
    return (this * context.resources.displayMetrics.density).toInt()
}


fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    // Focus is requested first because the input method shows for the focused view; SHOW_IMPLICIT
    // marks the request as not explicitly asked for by the user.
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * ThemeOverlays receives the theme type first; night mode is then set either through UiModeManager
 * on API 31 and later or through AppCompatDelegate. Any Throwable from the system service also
 * falls back to AppCompatDelegate.
 */
fun Context.handleThemeSelection(themeType: ThemeType) {

    ThemeOverlays.setTheme(this, themeType)

    // Android 12+ supports a per-app night mode through UiModeManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

        try {
            val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

            val mode = when (themeType) {
                ThemeType.Light -> UiModeManager.MODE_NIGHT_NO
                ThemeType.Dark -> UiModeManager.MODE_NIGHT_YES
                ThemeType.SystemDefault -> UiModeManager.MODE_NIGHT_AUTO
            }
            uiModeManager.setApplicationNightMode(mode)

        } catch (t: Throwable) {
            Logger.log("handleThemeSelection Throwable $t")
            // Fallback if manager fails
            applyAppCompatDelegate(themeType)
        }

    } else {
        // Pre-Android 12 → use AppCompat delegate fallback
        applyAppCompatDelegate(themeType)
    }

}


/**
 * Maps SystemDefault to MODE_NIGHT_FOLLOW_SYSTEM, the AppCompat counterpart of UiModeManager's
 * MODE_NIGHT_AUTO used above.
 */
private fun applyAppCompatDelegate(themeType: ThemeType) {
    AppCompatDelegate.setDefaultNightMode(
        when (themeType) {
            ThemeType.Light -> AppCompatDelegate.MODE_NIGHT_NO
            ThemeType.Dark -> AppCompatDelegate.MODE_NIGHT_YES
            ThemeType.SystemDefault -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    )
}

/**
 * Both branches use code 502 and no third argument. Only the message differs: a network-error body
 * for NoConnectivityException and the cannot-connect text for everything else.
 */
fun Throwable.generateGenericApiException(): ApiException {
    return if (this is NoConnectivityException) {
        ApiException(
            502,
            GettApplication.getAppContext().getString(R.string.general_pop_up_dialog_network_error_body),
            null
        )
    } else {
        ApiException(
            502,
            GettApplication.getAppContext().getString(R.string.NetError_CantConnect),
            null
        )
    }
}

/**
 * Accepts a null receiver, which is treated like an unknown error. A ResponseException that
 * already has a non-zero error code and a non-empty message is returned untouched. Otherwise the
 * same ResponseException is kept with its ApiError overwritten in place, or a new one is built
 * around a fresh ApiError.
 */
fun Throwable?.generateGenericResponseException(): ResponseException {
    val apiError: ApiError
    val isResponseEx = this is ResponseException
    val responseEx: ResponseException?
    if (isResponseEx)
        responseEx = this as ResponseException?
    else responseEx = null
    if (isResponseEx && responseEx != null) {
        apiError = responseEx.apiError
    } else
        apiError = ApiError()

    // if error message will exists return same ex
    if (isResponseEx && responseEx != null && responseEx.apiError.errorCode != 0 && !responseEx.apiError.errorMessage.isNullOrEmpty()) {
        return responseEx
    }

    if (this is NoConnectivityException) {
        apiError.errorCode = 502
        apiError.exception = this
        apiError.errorMessage =
            GettApplication.getAppContext().getString(R.string.NetError_CantConnect)
    } else if (this is SocketTimeoutException) {
        apiError.errorCode = 502
        apiError.exception = this
        apiError.errorMessage =
            GettApplication.getAppContext().getString(R.string.general_pop_up_dialog_network_error_body)
    } else {
        apiError.errorCode = 500
        apiError.errorMessage =
            GettApplication.getAppContext().getString(R.string.NetError_CantConnect)

    }
    if (isResponseEx && responseEx != null) {
        responseEx.apiError = apiError
        return responseEx
    } else {
        return ResponseException(apiError)
    }


}

/**
 * Lists the packages that can open the URL as a VIEW intent. CustomTabsClient.getPackageName, with
 * the default handler not preferred, then picks one of them that supports Custom Tabs; null means
 * none does.
 */
fun isCustomTabSupported(context: Context, url: String): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, url.toUri())
    val resolveInfo = context.packageManager.queryIntentActivities(intent, 0)

    val packageNames = resolveInfo.map { it.activityInfo.packageName }

    val customTabPackageName = CustomTabsClient.getPackageName(context, packageNames, true)

    return customTabPackageName != null
}

fun launchChromeTab(context: Context, url: String) {

        // An attribute of the design theme, turned into the toolbar colour through gettColor.
        @AttrRes val primaryColor = com.veldevia.gettdesign.R.attr.backgroundBase

    val toolbarParams = CustomTabColorSchemeParams.Builder()
        .setToolbarColor(context.gettColor(primaryColor))
        .build()

    val customTabsIntentBuilder = CustomTabsIntent.Builder()
        .setDefaultColorSchemeParams(toolbarParams)
        .setStartAnimations(context, R.anim.slide_up, android.R.anim.fade_out)
        .setExitAnimations(context, R.anim.slide_down, android.R.anim.fade_in)

    // The close icon must be a VectorDrawable, because of this cast, before it is rasterised to a
    // bitmap.
    val drawable =
        context.gettDrawable(com.veldevia.gettdesign.R.drawable.ic_operation_arrow_down) as VectorDrawable

    val customTabsIntent = customTabsIntentBuilder
        .setCloseButtonIcon(drawable.toBitmap())
        .build()

    val uri = url.toUri()

    // Nothing here catches a failure to launch, so it reaches the caller; isCustomTabSupported is
    // the check available for it beforehand.
    customTabsIntent.launchUrl(context, uri)
}

fun launchExternalBrowser(context: Context, url: String): Boolean {
    // Any exception, such as no app handling the URL, is logged and reported as false instead of
    // thrown.
    return try {
        val intent = Intent(Intent.ACTION_VIEW, url.toUri())

        // Starting an activity from a non-Activity context requires a new task
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(intent)
        true
    } catch (e: Exception) {
        Logger.e("launchExternalBrowser failed: $e")
        false
    }
}

/**
 * Pops back to the graph's start destination, saving the state of what is popped. With
 * launchSingleTop and restoreState, reselecting a route reuses the top copy and brings back its
 * saved state. Any exception, for example an unknown route, is silently dropped.
 */
fun NavHostController.navigateSingleTopTo(route: String) {
    try {
        navigate(route) {
            try {
                popUpTo(graph.findStartDestination().id) {
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            } catch (e: Exception) {
                // Navigation option errors are ignored
            }
        }
    } catch (e: Exception) {
        // Navigation errors are ignored
    }
}

/**
 * Only checks that both markers occur somewhere, not their order; extractSpannableLinkFromMedia
 * relies on this before calling substring.
 */
val String.isMediaLink : Boolean
    get() {
        return (contains("*{")).and(contains("}*"))
    }

fun String.extractLinkIndexes() : LinkIndexParams {

    if (indexOf("*{") <= 0){
        return LinkIndexParams(
            startIndex = 0,
            endIndex = 0,
            linkUrl = this
        )
    }

    val value =substring(indexOf("*{")+2,indexOf("}*"))

    val text = value.split("||").first().replace(oldValue = "**", newValue = "")

    val link = value.split("||").last()

    val isBoldText = value.split("||").first().contains("**")

    return LinkIndexParams(
        startIndex = indexOf("*{${value}}*"),
        endIndex = indexOf("*{${value}}*") + text.length + 1 /* 1 because we add space start of the val*/,
        linkUrl = link,
        isBold = isBoldText
    )
}

/**
 * Needs both markers, because the substring bounds come from indexOf. Unlike extractLinkIndexes,
 * it keeps any ** inside the text.
 */
fun String.extractSpannableLinkFromMedia () : SpannableLinkMedia {

    val value =substring(indexOf("*{")+2,indexOf("}*"))

    val text = value.split("||").first()

    val link = value.split("||").last()

    return SpannableLinkMedia(
        fullText = replace("*{${value}}*", " "+text),
        secondPart = text,
        link = link
    )
}

fun String.extractSpannableLinkFromRawUrl(placeholder : String) : SpannableLinkMedia? {

    val urlPattern = Patterns.WEB_URL
    val matcher = urlPattern.matcher(this)

    while (matcher.find()) {
        val url = matcher.group()
        if (url.contains("://") || url.startsWith("www.", ignoreCase = true)) {
            val finalUrl = if (url.contains("://")) url else "https://$url"
            val text = this.replaceFirst(url,placeholder)
            val link = finalUrl
            return SpannableLinkMedia(
                fullText = text,
                secondPart = placeholder,
                link = link
            )
        }
    }

    return null
}

/**
 * The marker form takes precedence; the raw-URL scan with its placeholder runs only when no *{ }*
 * marker is present.
 */
fun String.extractInstructionsLink (placeholder: String) : SpannableLinkMedia? {
    if (isMediaLink){
        return extractSpannableLinkFromMedia()
    } else return extractSpannableLinkFromRawUrl(placeholder)
}

/**
 * Uses the same replacement as extractLinkIndexes, a space followed by the text without **, so the
 * indexes computed there line up with this string.
 */
fun String.getFullStringWithoutLinkParams(): String {
    if (indexOf("*{") <= 0) {
        return this
    }

    val rawValue = substring(indexOf("*{") + 2, indexOf("}*"))
    val text = rawValue.split("||").first().replace(oldValue = "**", newValue = "")

    return replace("*{$rawValue}*", " $text")
}

/**
 * Any digit makes every character be followed by a space: "A12" becomes "A 1 2 ", trailing space
 * included. Text without digits is returned as is.
 */
fun String.getNumberAsDigits(): String {
    return if (this.contains(Regex("\\d"))) {
        var result = ""
        for (c in this.toCharArray()) {
            result += "$c "
        }
        result
    } else
        this
}

/**
 * Any lookup failure, such as an unknown id, yields an empty string.
 */
fun Int.resourceToString(context: Context): String {
    return try {
        context.getString(this)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Counts the ** characters that parseBoldSpans removes before a raw index. In "a **b** c" the
 * match spans 2..6, so the stars sit at 2, 3, 5 and 6. Position 5 gives 2, which maps raw index 5
 * to index 3 in "a b c". Any failure yields 0.
 */
fun String.boldCharsRemovedBefore(position: Int): Int {
    return try {
        val offsetIndices = mutableListOf<Int>()
        val regex = Regex("\\*\\*(.+?)\\*\\*")
        regex.findAll(this).forEach { match ->
            offsetIndices.add(match.range.first) // 1st stars
            offsetIndices.add(match.range.first + 1) // 1st star
            offsetIndices.add(match.range.last - 1) // 2nd star
            offsetIndices.add(match.range.last) // 2nd star
        }
        if (offsetIndices.isEmpty()) {
            0
        } else
            offsetIndices.count { it < position }
    } catch (e: Exception) {
        0
    }
}

/**
 * Example: "a **bc** d" becomes "a bc d" with the inclusive range 2..3. The lazy pattern pairs
 * each ** with the nearest closing one and needs at least one character in between, so "****" is
 * left unchanged. On any exception the original text is returned with no ranges.
 */
fun String.parseBoldSpans(): BoldSpans {

    return try {

        val ranges = mutableListOf<IntRange>()
        val result = StringBuilder()

        val regex = Regex("\\*\\*(.+?)\\*\\*")

        var lastIndex = 0

        regex.findAll(this).forEach { match ->

            // añadir texto antes del bloque en negrita
            result.append(this.substring(lastIndex, match.range.first))

            val start = result.length

            val boldText = match.groupValues[1]
            result.append(boldText)

            val end = result.length - 1

            ranges.add(IntRange(start, end))

            lastIndex = match.range.last + 1
        }

        // añadir texto restante después del último match
        result.append(this.substring(lastIndex))

        BoldSpans(
            plainText = result.toString(),
            rangeList = ranges
        )

    } catch (e: Exception) {

        BoldSpans(
            plainText = this,
            rangeList = emptyList()
        )

    }
}

@JvmOverloads
fun View.setAccessibilityDelegate(infoText: String, action: Int? = null, actionInstructions: String = ""){
    this.setAccessibilityDelegate (object : View.AccessibilityDelegate () {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.text = infoText
            if (action != null) info.addAction(AccessibilityNodeInfo.AccessibilityAction(action, actionInstructions))
        }
    })
}

/**
 * Only relabels the click action that screen readers announce; the node text is left as the view
 * sets it.
 */
fun View.setAccessibilityDelegateClickAction(actionInstructions: String){
    this.setAccessibilityDelegate (object : View.AccessibilityDelegate () {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.addAction(
                AccessibilityNodeInfo.AccessibilityAction(
                    AccessibilityNodeInfo.ACTION_CLICK,
                    actionInstructions
                )
            )
        }
    })
}

/**
 * Whether this drawer view takes touches itself: a clickable view consumes the taps on it, so they
 * do not fall through to the map below (the favourites drawer sets it on creation, its
 * choose-on-map view only once it is opened, as ChooseOnMapDrawerView enables its confirm button
 * and address row while open).
 */
fun View.setDrawerFlag(isEnabled: Boolean) {
    isClickable = isEnabled
}

/**
 * Applies the text appearance [styleRes], then the theme colour [colorAttr] (an attribute of the
 * design theme) as the text colour, so the colour wins over the appearance's own.
 */
fun TextView.applyTextStyle(@StyleRes styleRes: Int, @AttrRes colorAttr: Int) {
    TextViewCompat.setTextAppearance(this, styleRes)
    setTextColor(context.gettColor(colorAttr))
}

/**
 * Makes this text a screen title for accessibility: [text] is what is read out, and the view is
 * marked as a heading.
 */
fun TextView.setTitleText(text: String) {
    contentDescription = text
    androidx.core.view.ViewCompat.setAccessibilityHeading(this, true)
}

/** Reads [text] out for the view (its content description). */
fun View.setContentDescriptionText(text: String?) {
    contentDescription = text
}
