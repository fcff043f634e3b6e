/*
 * Holds one resolved Compose colour for each colour attribute of the design theme, plus many role
 * names that each return one of those colours. fromTheme reads every attribute from a themed
 * context through themeColor, and ProvideGettTheme in GettTheme does this once per themed context
 * before handing the result to composition. The role properties and call-form functions keep no
 * state of their own: each read goes straight to a constructor value. So the object is fixed once
 * built, and a new value for one attribute changes every role that reads it.
 */
package com.veldevia.gettdesign.util

import android.content.Context
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import com.veldevia.gettdesign.R

/**
 * The design system's colours, one per colour attribute of the Gett theme overlays
 * (R.attr.backgroundBase ... R.attr.alwaysGray), as resolved in one themed context.
 */
@Immutable
class GettColors(
    val alwaysBlack: Color,
    val alwaysBrand: Color,
    val alwaysGray: Color,
    val alwaysWhite: Color,
    val backgroundAccent: Color,
    val backgroundBase: Color,
    val backgroundBrand: Color,
    val backgroundElevation: Color,
    val backgroundGrouped: Color,
    val backgroundGroupedInverse: Color,
    val backgroundInteractive: Color,
    val backgroundInverse: Color,
    val backgroundNegative: Color,
    val backgroundOverlay: Color,
    val backgroundPolygon: Color,
    val backgroundPositive: Color,
    val borderBase: Color,
    val borderDisabled: Color,
    val borderFocused: Color,
    val borderNegative: Color,
    val buttonLinkMain: Color,
    val buttonLinkPressed: Color,
    val buttonLinksDisabled: Color,
    val buttonNegativeDisabled: Color,
    val buttonNegativeMain: Color,
    val buttonNegativePressed: Color,
    val buttonPositiveDisabled: Color,
    val buttonPositiveMain: Color,
    val buttonPositivePressed: Color,
    val buttonPrimaryDisabled: Color,
    val buttonPrimaryMain: Color,
    val buttonPrimaryPressed: Color,
    val buttonSecondaryDisabled: Color,
    val buttonSecondaryMain: Color,
    val buttonSecondaryOutlineDisabled: Color,
    val buttonSecondaryOutlineMain: Color,
    val buttonSecondaryOutlinePressed: Color,
    val buttonSecondaryPressed: Color,
    val iconAccent: Color,
    val iconBrand: Color,
    val iconDisabled: Color,
    val iconInformative: Color,
    val iconInteractive: Color,
    val iconInverse: Color,
    val iconNegative: Color,
    val iconPositive: Color,
    val iconPrimary: Color,
    val iconSecondary: Color,
    val shadowBase: Color,
    val shadowElevation: Color,
    val textAccent: Color,
    val textBrand: Color,
    val textDisabled: Color,
    val textInformation: Color,
    val textInverse: Color,
    val textNegative: Color,
    val textPositive: Color,
    val textPrimary: Color,
    val textSecondary: Color,
) {
    // Role names the app's screens use for the design colours, each read from the one design colour
    // that plays that role (resolved from the theme like the rest, never a fixed value).
    val accent: Color get() = textAccent
    // accent and accentColor read textAccent. The highlight, selected and promo roles further down
    // read backgroundAccent, a separate attribute, so the two accents can differ.
    val accentColor: Color get() = textAccent
    // An action pairs the primary button fill with textInverse for its content. primaryActive and
    // onPrimary further down read the same two attributes.
    val actionBackground: Color get() = buttonPrimaryMain
    val actionContent: Color get() = textInverse
    // Enabled and disabled actions read the link attributes rather than the primary button ones,
    // as do link, linkColor, linkText, textAction and textLink.
    val actionDisabled: Color get() = buttonLinksDisabled
    val actionEnabled: Color get() = buttonLinkMain
    val activeTextColor: Color get() = textPrimary
    // app, background and the other plain screen background names down to uiBackgroundPrimary read
    // backgroundBase, so one attribute value moves all of them.
    val app: Color get() = backgroundBase
    val appBarIcon: Color get() = iconPrimary
    val appBarTitle: Color get() = textPrimary
    val avatarBackground: Color get() = backgroundGrouped
    val avatarErrorBackground: Color get() = backgroundNegative
    val avatarSpecialBackground: Color get() = backgroundAccent
    val backdrop: Color get() = backgroundOverlay
    val background: Color get() = backgroundBase
    // Its JVM getter is getBackGroundBase, which differs in case from backgroundBase's
    // getBackgroundBase. Unlike IconBrand, it therefore needs no JvmName.
    val BackGroundBase: Color get() = backgroundBase
    val backgroundColor: Color get() = backgroundBase
    val backgroundDark: Color get() = backgroundInverse
    val backgroundDefault: Color get() = backgroundBase
    val backgroundGroupedSecondary: Color get() = backgroundBase
    // Every pressed state (backgroundPressed, pressed, pressedBackground and ripple) reads
    // buttonSecondaryPressed, whatever kind of control is pressed.
    val backgroundPressed: Color get() = buttonSecondaryPressed
    val backgroundPrimary: Color get() = backgroundBase
    val backgroundSecondary: Color get() = backgroundGrouped
    val backgroundSelected: Color get() = backgroundAccent
    val badgeBackground: Color get() = backgroundBrand
    val badgeText: Color get() = textPrimary
    // These names carry shade words, yet they resolve from the theme like the rest. They follow
    // whatever each overlay sets for backgroundBase, backgroundElevation and backgroundGrouped.
    val base100White: Color get() = backgroundBase
    val base150Elevation: Color get() = backgroundElevation
    val base200Grey: Color get() = backgroundGrouped
    val body: Color get() = textPrimary
    // border, borderDefault, divider, dividerColor, outline, strokeDefault, track,
    // uncheckedBorder, uncheckedTrack and progressPending all read borderBase.
    val border: Color get() = borderBase
    val borderDefault: Color get() = borderBase
    val borderError: Color get() = borderNegative
    // Bars, cards, sheets, menus, panels and the surface names read backgroundElevation rather
    // than backgroundBase, so the overlay can set them apart from the screen background.
    val bottomBar: Color get() = backgroundElevation
    val boxBackground: Color get() = backgroundGrouped
    val buttonBackground: Color get() = backgroundElevation
    val buttonSelectedBackground: Color get() = backgroundAccent
    val buttonText: Color get() = textPrimary
    // grayDark is a theme role like the others. It reads textSecondary, the same attribute as
    // caption, label and subtext, not a fixed grey.
    val caption: Color get() = textSecondary
    val cardBackground: Color get() = backgroundElevation
    val clearIconTint: Color get() = iconSecondary
    val completedBadge: Color get() = backgroundPositive
    val containerBackground: Color get() = backgroundElevation
    val containerLow: Color get() = backgroundGrouped
    val content: Color get() = textPrimary
    val contentPrimary: Color get() = textPrimary
    val controlBackground: Color get() = backgroundInteractive
    val ctaBackground: Color get() = backgroundElevation
    val currentBadge: Color get() = backgroundBrand
    // The cursor reads borderFocused, the same attribute as strokeSelected. cursorError and
    // errorCursor are two names for borderNegative, as is borderError.
    val cursor: Color get() = borderFocused
    val cursorError: Color get() = borderNegative
    val dialogText: Color get() = textPrimary
    val dim: Color get() = backgroundOverlay
    val dudeBackground: Color get() = backgroundBrand
    val dudeStick: Color get() = alwaysBlack
    val dimBackground: Color get() = backgroundOverlay
    // Disabled and placeholder text (disabled, hint, hintText, inactiveTextColor, textHint and
    // textMuted) all read textDisabled. iconInactive reads the separate iconDisabled.
    val disabled: Color get() = textDisabled
    val divider: Color get() = borderBase
    val dividerColor: Color get() = borderBase
    // Error roles split by kind. Text roles read textNegative and the icon tint reads
    // iconNegative. Cursors and borders read borderNegative, avatarErrorBackground reads
    // backgroundNegative, and negativeActive reads the negative button colour.
    val error: Color get() = textNegative
    val errorCursor: Color get() = borderNegative
    val errorIconTint: Color get() = iconNegative
    val errorText: Color get() = textNegative
    val fieldBackground: Color get() = backgroundGrouped
    val fieldBackgroundSecondary: Color get() = backgroundElevation
    val fill2: Color get() = backgroundGrouped
    val gettGrayLighter: Color get() = backgroundGrouped
    val grayDark: Color get() = textSecondary
    // greenDark reads textPositive, so it shows whatever each overlay defines for positive text,
    // whatever the shade in its name.
    val greenDark: Color get() = textPositive
    val headerBackground: Color get() = backgroundElevation
    val highlight: Color get() = backgroundAccent
    val highlightBackground: Color get() = backgroundAccent
    val highlightBlack: Color get() = alwaysBlack
    // Highlighted text reads textBrand, while highlight and highlightBackground read
    // backgroundAccent, so highlighted text and highlighted areas come from different attributes.
    val highlightedText: Color get() = textBrand
    val highlightText: Color get() = textBrand
    val hint: Color get() = textDisabled
    val hintText: Color get() = textDisabled
    val icon: Color get() = iconPrimary
    val iconBackground: Color get() = backgroundGrouped
    // Kotlin would name this getter getIconBrand, the same JVM signature as the getter of the
    // constructor property iconBrand. The JvmName renames it to getIconBrandAlias, and Kotlin
    // callers still write IconBrand.
    @get:JvmName("getIconBrandAlias") val IconBrand: Color get() = iconBrand
    val iconChecked: Color get() = iconBrand
    val iconColor: Color get() = iconPrimary
    // No JvmName is needed here: no property named iconContrast exists, so getIconContrast clashes
    // with nothing.
    val IconContrast: Color get() = iconInverse
    val iconDefault: Color get() = iconPrimary
    val iconEnabled: Color get() = iconPrimary
    val iconForeground: Color get() = iconPrimary
    val iconInactive: Color get() = iconDisabled
    // This is the same clash as IconBrand. Without the JvmName, this getter and iconInformative's
    // would both be getIconInformative.
    @get:JvmName("getIconInformativeAlias") val IconInformative: Color get() = iconInformative
    val iconPressed: Color get() = iconInteractive
    val iconTint: Color get() = iconPrimary
    val iconUnchecked: Color get() = iconSecondary
    val inactiveTextColor: Color get() = textDisabled
    // The colour words in these names are role names. The shade shown is what each overlay sets
    // for iconInformative and iconAccent.
    val indicatorBlue: Color get() = iconInformative
    val indicatorYellow: Color get() = iconAccent
    val itemTextColor: Color get() = textPrimary
    val label: Color get() = textSecondary
    val labelColor: Color get() = textSecondary
    val layer2: Color get() = backgroundGrouped
    val link: Color get() = buttonLinkMain
    val linkColor: Color get() = buttonLinkMain
    val linkText: Color get() = buttonLinkMain
    val listBackgroundColor: Color get() = backgroundBase
    // Markers and the selected and checked icon roles all read iconBrand, giving the same value as
    // IconBrand.
    val markerAccent: Color get() = iconBrand
    val markerHighlight: Color get() = iconBrand
    val menuBackground: Color get() = backgroundElevation
    val navbarBackground: Color get() = backgroundElevation
    val negative: Color get() = textNegative
    val negativeActive: Color get() = buttonNegativeMain
    val neutral: Color get() = iconSecondary
    val noteIcon: Color get() = iconSecondary
    val noteText: Color get() = textSecondary
    val onAvatar: Color get() = textPrimary
    // onPrimary reads textInverse, matching actionContent. primary reads textPrimary, a text
    // colour, not the button fill that primaryActive reads.
    val onPrimary: Color get() = textInverse
    val onSurface: Color get() = textPrimary
    val outline: Color get() = borderBase
    val outlineBackground: Color get() = backgroundElevation
    val outlineBackgroundActive: Color get() = backgroundElevation
    val overlay: Color get() = backgroundOverlay
    val overlayBackground: Color get() = backgroundOverlay
    val panel: Color get() = backgroundElevation
    val positive: Color get() = textPositive
    val positiveActive: Color get() = buttonPositiveMain
    val pressed: Color get() = buttonSecondaryPressed
    val pressedBackground: Color get() = buttonSecondaryPressed
    val priceColor: Color get() = textPrimary
    val promoBannerBackground: Color get() = backgroundAccent
    val primary: Color get() = textPrimary
    val primaryActive: Color get() = buttonPrimaryMain
    val primaryDisabledColor: Color get() = buttonPrimaryDisabled
    val primaryText: Color get() = textPrimary
    val progressCompleted: Color get() = backgroundPositive
    val progressFill: Color get() = backgroundBrand
    val progressPending: Color get() = borderBase
    val ratingPillBackground: Color get() = backgroundGrouped
    val ratingTextColor: Color get() = textPrimary
    val regularText: Color get() = textPrimary
    val ripple: Color get() = buttonSecondaryPressed
    val routeDotColor: Color get() = iconSecondary
    val rowBackground: Color get() = backgroundBase
    val screenBackground: Color get() = backgroundBase
    val secondary: Color get() = textSecondary
    val secondaryActive: Color get() = buttonSecondaryMain
    val secondaryText: Color get() = textSecondary
    val sectionTitleColor: Color get() = textSecondary
    val selectedBackground: Color get() = backgroundAccent
    val selectedIconTint: Color get() = iconBrand
    val selectedItemBackground: Color get() = backgroundAccent
    // Selected tabs, snackbars and tooltips each pair a backgroundInverse container with
    // textInverse content, and tooltipIcon reads iconInverse. All three components share one
    // pairing in every overlay.
    val selectedTabBackground: Color get() = backgroundInverse
    val selectedTabText: Color get() = textInverse
    val shadow: Color get() = shadowBase
    val shadowColor: Color get() = shadowBase
    val sheetBackground: Color get() = backgroundElevation
    val shimmer: Color get() = backgroundGrouped
    val shimmerBackground: Color get() = backgroundGrouped
    val snackbarAction: Color get() = buttonLinkMain
    val snackbarContainer: Color get() = backgroundInverse
    val snackbarContent: Color get() = textInverse
    val snackbarText: Color get() = textInverse
    val starColor: Color get() = iconAccent
    val strokeDefault: Color get() = borderBase
    val strokeSelected: Color get() = borderFocused
    val subtext: Color get() = textSecondary
    val subtitleColor: Color get() = textSecondary
    val surface: Color get() = backgroundElevation
    val surfacePrimary: Color get() = backgroundElevation
    val surfaceContainerLowest: Color get() = backgroundElevation
    val surface2: Color get() = backgroundGrouped
    val surfaceBackground: Color get() = backgroundElevation
    val surfaceHighlight: Color get() = backgroundAccent
    val tabBackground: Color get() = backgroundGrouped
    val tabsBackground: Color get() = backgroundElevation
    val text: Color get() = textPrimary
    val textAction: Color get() = buttonLinkMain
    val textActionDisabled: Color get() = buttonLinksDisabled
    val textActive: Color get() = textPrimary
    val textColor: Color get() = textPrimary
    val textHighlight: Color get() = textBrand
    val textHint: Color get() = textDisabled
    val textHyperlinkNonActive: Color get() = buttonLinksDisabled
    val textLabel: Color get() = textSecondary
    val textLink: Color get() = buttonLinkMain
    val textMuted: Color get() = textDisabled
    val textOnBadge: Color get() = textPrimary
    val textOnBg2: Color get() = textPrimary
    val textOnBanner: Color get() = textPrimary
    val textSecondaryColor: Color get() = textSecondary
    val title: Color get() = textPrimary
    val titleColor: Color get() = textPrimary
    val titleText: Color get() = textPrimary
    val tooltipBackground: Color get() = backgroundInverse
    val tooltipContainer: Color get() = backgroundInverse
    val tooltipContent: Color get() = textInverse
    val tooltipIcon: Color get() = iconInverse
    val tooltipLabelContent: Color get() = textInverse
    val tooltipLabelSurface: Color get() = backgroundInverse
    val tooltipSurface: Color get() = backgroundInverse
    val track: Color get() = borderBase
    val uiBackgroundPrimary: Color get() = backgroundBase
    val uncheckedBorder: Color get() = borderBase
    val uncheckedTrack: Color get() = borderBase
    // Each badge state has its own attribute: upcoming reads backgroundAccent, completed reads
    // backgroundPositive and current reads backgroundBrand.
    val upcomingBadge: Color get() = backgroundAccent
    // The user-location marker reads the interactive attributes for both parts. Its tip reads
    // iconInteractive, the same attribute as iconPressed.
    val userLocationSurface: Color get() = backgroundInteractive
    val userLocationTip: Color get() = iconInteractive
    // starColor, warning and textWarning all read iconAccent. textWarning is a text role drawn
    // from an icon attribute, so changing textAccent leaves it unchanged.
    val warning: Color get() = iconAccent
    val textWarning: Color get() = iconAccent

    // Call forms (`AppTheme.colors.x()`) that some screens use for the same colours.
    fun accent(): Color = accent
    // Kotlin lets a function share a name with a property. On the JVM the property's getter is
    // getActionDisabled and this function is actionDisabled, so both exist side by side.
    fun actionDisabled(): Color = actionDisabled
    fun actionEnabled(): Color = actionEnabled
    fun appBarIcon(): Color = appBarIcon
    fun appBarTitle(): Color = appBarTitle
    // Inside these bodies a bare name without parentheses refers to the property, so background()
    // returns the property's value instead of calling itself.
    fun background(): Color = background
    fun backgroundColor(): Color = backgroundColor
    fun backgroundPrimary(): Color = backgroundPrimary
    fun backgroundSecondary(): Color = backgroundSecondary
    fun badgeBackground(): Color = badgeBackground
    fun divider(): Color = divider
    fun dividerColor(): Color = dividerColor
    fun iconBackground(): Color = iconBackground
    fun indicatorBlue(): Color = indicatorBlue
    fun indicatorYellow(): Color = indicatorYellow
    fun labelColor(): Color = labelColor
    fun linkColor(): Color = linkColor
    fun overlayBackground(): Color = overlayBackground
    fun priceColor(): Color = priceColor
    fun progressCompleted(): Color = progressCompleted
    fun progressPending(): Color = progressPending
    fun ratingPillBackground(): Color = ratingPillBackground
    fun ratingTextColor(): Color = ratingTextColor
    fun routeDotColor(): Color = routeDotColor
    fun selectedItemBackground(): Color = selectedItemBackground
    fun textAction(): Color = textAction
    fun textOnBadge(): Color = textOnBadge
    // textPrimary() and textSecondary() return constructor values directly. Most others pass
    // through a role property first, so they always equal that property.
    fun textPrimary(): Color = textPrimary
    fun textSecondary(): Color = textSecondary
    fun textSecondaryColor(): Color = textSecondaryColor
    fun textWarning(): Color = textWarning
    fun tooltipBackground(): Color = tooltipBackground
    fun tooltipContent(): Color = tooltipContent
    // These four share names with Material colour roles but return this class's roles. surface is
    // backgroundElevation, onSurface and primary are textPrimary, and onPrimary is textInverse.
    fun surface(): Color = surface
    fun onSurface(): Color = onSurface
    fun primary(): Color = primary
    fun onPrimary(): Color = onPrimary

    // fromTheme takes any Context, so the caller chooses the overlay in force. ProvideGettTheme
    // passes its ContextThemeWrapper. Each call repeats one lookup per attribute, which is why
    // ProvideGettTheme keeps the result with remember.
    companion object {
        /**
         * Reads every colour attribute from [context]'s theme (wrapped by the caller in a Gett
         * theme overlay).
         */
        fun fromTheme(context: Context): GettColors = GettColors(
            alwaysBlack = context.themeColor(R.attr.alwaysBlack),
            alwaysBrand = context.themeColor(R.attr.alwaysBrand),
            alwaysGray = context.themeColor(R.attr.alwaysGray),
            alwaysWhite = context.themeColor(R.attr.alwaysWhite),
            backgroundAccent = context.themeColor(R.attr.backgroundAccent),
            backgroundBase = context.themeColor(R.attr.backgroundBase),
            backgroundBrand = context.themeColor(R.attr.backgroundBrand),
            backgroundElevation = context.themeColor(R.attr.backgroundElevation),
            backgroundGrouped = context.themeColor(R.attr.backgroundGrouped),
            backgroundGroupedInverse = context.themeColor(R.attr.backgroundGroupedInverse),
            backgroundInteractive = context.themeColor(R.attr.backgroundInteractive),
            backgroundInverse = context.themeColor(R.attr.backgroundInverse),
            backgroundNegative = context.themeColor(R.attr.backgroundNegative),
            backgroundOverlay = context.themeColor(R.attr.backgroundOverlay),
            backgroundPolygon = context.themeColor(R.attr.backgroundPolygon),
            backgroundPositive = context.themeColor(R.attr.backgroundPositive),
            borderBase = context.themeColor(R.attr.borderBase),
            borderDisabled = context.themeColor(R.attr.borderDisabled),
            borderFocused = context.themeColor(R.attr.borderFocused),
            borderNegative = context.themeColor(R.attr.borderNegative),
            buttonLinkMain = context.themeColor(R.attr.buttonLinkMain),
            buttonLinkPressed = context.themeColor(R.attr.buttonLinkPressed),
            buttonLinksDisabled = context.themeColor(R.attr.buttonLinksDisabled),
            buttonNegativeDisabled = context.themeColor(R.attr.buttonNegativeDisabled),
            buttonNegativeMain = context.themeColor(R.attr.buttonNegativeMain),
            buttonNegativePressed = context.themeColor(R.attr.buttonNegativePressed),
            buttonPositiveDisabled = context.themeColor(R.attr.buttonPositiveDisabled),
            buttonPositiveMain = context.themeColor(R.attr.buttonPositiveMain),
            buttonPositivePressed = context.themeColor(R.attr.buttonPositivePressed),
            buttonPrimaryDisabled = context.themeColor(R.attr.buttonPrimaryDisabled),
            buttonPrimaryMain = context.themeColor(R.attr.buttonPrimaryMain),
            buttonPrimaryPressed = context.themeColor(R.attr.buttonPrimaryPressed),
            buttonSecondaryDisabled = context.themeColor(R.attr.buttonSecondaryDisabled),
            buttonSecondaryMain = context.themeColor(R.attr.buttonSecondaryMain),
            buttonSecondaryOutlineDisabled = context.themeColor(R.attr.buttonSecondaryOutlineDisabled),
            buttonSecondaryOutlineMain = context.themeColor(R.attr.buttonSecondaryOutlineMain),
            buttonSecondaryOutlinePressed = context.themeColor(R.attr.buttonSecondaryOutlinePressed),
            buttonSecondaryPressed = context.themeColor(R.attr.buttonSecondaryPressed),
            iconAccent = context.themeColor(R.attr.iconAccent),
            iconBrand = context.themeColor(R.attr.iconBrand),
            iconDisabled = context.themeColor(R.attr.iconDisabled),
            iconInformative = context.themeColor(R.attr.iconInformative),
            iconInteractive = context.themeColor(R.attr.iconInteractive),
            iconInverse = context.themeColor(R.attr.iconInverse),
            iconNegative = context.themeColor(R.attr.iconNegative),
            iconPositive = context.themeColor(R.attr.iconPositive),
            iconPrimary = context.themeColor(R.attr.iconPrimary),
            iconSecondary = context.themeColor(R.attr.iconSecondary),
            shadowBase = context.themeColor(R.attr.shadowBase),
            shadowElevation = context.themeColor(R.attr.shadowElevation),
            textAccent = context.themeColor(R.attr.textAccent),
            textBrand = context.themeColor(R.attr.textBrand),
            textDisabled = context.themeColor(R.attr.textDisabled),
            textInformation = context.themeColor(R.attr.textInformation),
            textInverse = context.themeColor(R.attr.textInverse),
            textNegative = context.themeColor(R.attr.textNegative),
            textPositive = context.themeColor(R.attr.textPositive),
            textPrimary = context.themeColor(R.attr.textPrimary),
            textSecondary = context.themeColor(R.attr.textSecondary),
        )

        /**
         * Resolves one attribute. If the theme does not define it, getColor returns the default 0,
         * and Color(0) is fully transparent, so a missing attribute draws nothing instead of
         * failing. An attribute that is defined but cannot be read as a colour makes getColor
         * throw.
         */
        private fun Context.themeColor(attrId: Int): Color {
            // One attribute goes in, so index 0 of the result holds attrId's value as resolved
            // through the theme and any overlay wrapped over it.
            val values = theme.obtainStyledAttributes(intArrayOf(attrId))
            try {
                // Color(Int) reads the value as ARGB. For example, 0xFF000000 gives opaque black
                // and 0x80000000 half-transparent black, so alpha set in the theme carries
                // through.
                return Color(values.getColor(0, 0))
            } finally {
                // TypedArray objects are pooled and must be recycled after reading. The finally
                // block does this even when getColor throws, and it runs after the return value
                // has been computed.
                values.recycle()
            }
        }
    }
}
