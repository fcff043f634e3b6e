package com.veldevia.android.redesign.ui.gett.composeables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.core.content.ContextCompat
import unnamed.AccountOption
import unnamed.AccountSwitcherState
import unnamed.AppTheme

/*
 * What the account options list of AccountSwitcherKt.kt (OptionsList) reads besides the switcher state:
 * its colours and text styles under the names it uses, each the app theme's token for the same role,
 * and the small helpers it calls.
 */

/** Background of the selected option's card. */
internal val UberCarListSelectedOptionColor: Color
    @Composable get() = AppTheme.colors.selectedBackground

/** Border of the selected option and the tint of a selected radio icon. */
internal val GettPrimaryGreen: Color
    @Composable get() = AppTheme.colors.positive

/** Tint and text colour of options that are not selected. */
internal val GettPrimaryGrey: Color
    @Composable get() = AppTheme.colors.textSecondary

internal val AaPrimaryTextColor: Color
    @Composable get() = AppTheme.colors.textPrimary

internal val CardTextPrimaryColor: Color
    @Composable get() = AppTheme.colors.textPrimary

internal val CardTextSecondaryColor: Color
    @Composable get() = AppTheme.colors.textSecondary

internal val UberHeaderTextColor: Color
    @Composable get() = AppTheme.colors.textPrimary

internal val OptionListTitleStyle: TextStyle
    @Composable get() = AppTheme.typography.headerStyle

internal val OptionListItemTitleTextStyle: TextStyle
    @Composable get() = AppTheme.typography.titleStyle

internal val OptionListItemSubTitleTextStyle: TextStyle
    @Composable get() = AppTheme.typography.captionStyle

internal val OptionListItemDescriptionTextStyle: TextStyle
    @Composable get() = AppTheme.typography.captionStyle

internal val OptionListItemPriceTextStyle: TextStyle
    @Composable get() = AppTheme.typography.bodyStyle

/** The options list's index of the selected option, -1 when none is selected. */
internal fun AccountSwitcherState.selectedOptionIndex(): Int = indexOfSelected()

/**
 * Whether the action capsule under the options is hidden. The home switcher here has no action
 * capsule (nothing in this tree shows one), so it always counts as hidden.
 */
internal fun AccountSwitcherState.actionCapsuleHidden(): State<Boolean> = HiddenActionCapsule

private object HiddenActionCapsule : State<Boolean> {
    override val value: Boolean = true
}

/** The option's own icon tint; none of this tree's options carries one (null: the list's grey). */
internal val AccountOption.iconTintColor: Color?
    get() = null

/**
 * A second line under the option's subtitle. AccountOption holds one line under its title (its
 * subtitle and description are the same text, shown as the subtitle), so there is none.
 */
internal val AccountOption.extraDescription: String?
    get() = null

/** The option's price; this tree's account options carry none. */
internal val AccountOption.price: String?
    get() = null

/** The drawable of [res], null when it cannot be loaded. */
internal fun getDrawableFromRes(context: Context, @DrawableRes res: Int): Drawable? =
    try {
        ContextCompat.getDrawable(context, res)
    } catch (e: Exception) {
        null
    }

/**
 * [subTitle] wrapped in the eta_title tag that [styledFormattedString] draws, with the text size
 * and colour it is meant to have as attributes.
 */
internal fun ToolbarMenuTitle(subTitle: String, fontSize: Int, foreGroundColor: Color): String =
    "<eta_title size=\"$fontSize\" color=\"#${Integer.toHexString(foreGroundColor.toArgb())}\">$subTitle</eta_title>"

private val taggedPart = Regex("<([a-z_]+)[^>]*>(.*?)</\\1>", RegexOption.DOT_MATCHES_ALL)

/**
 * Draws [htmlString] in a row, in order: each part inside a tag of [typeMap] with that tag's
 * composable, any other text as plain text (with the tags of unknown names left out). [isRTL]
 * lays the parts out from the right.
 */
@Composable
internal fun styledFormattedString(
    typeMap: Map<String, @Composable (String) -> Unit>,
    isRTL: Boolean,
    htmlString: String,
) {
    val parts = mutableListOf<Pair<String?, String>>()
    var last = 0
    taggedPart.findAll(htmlString).forEach { match ->
        if (match.range.first > last) parts.add(null to htmlString.substring(last, match.range.first))
        parts.add(match.groupValues[1] to match.groupValues[2])
        last = match.range.last + 1
    }
    if (last < htmlString.length) parts.add(null to htmlString.substring(last))
    Row {
        (if (isRTL) parts.asReversed() else parts).forEach { (tag, text) ->
            val draw = tag?.let { typeMap[it] }
            if (draw != null) draw(text) else if (text.isNotBlank()) Text(text)
        }
    }
}
