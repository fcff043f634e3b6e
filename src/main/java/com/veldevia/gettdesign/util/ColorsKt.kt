/*
 * Turns a GettColorAsState token into the Compose Color that AppTheme.colors holds for it. The
 * enum gives callers a plain value they can store or pass around, and this extension resolves it
 * only when a composable needs the actual colour. Nothing is cached here, so each call reads
 * AppTheme.colors afresh.
 */
package com.veldevia.gettdesign.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import unnamed.AppTheme

@Composable
public fun GettColorAsState.toGettDesignColor(): Color = when (this) {
    // The branches follow the enum's declaration order group by group: background, border, button,
    // icon, shadow, text and always. A new constant can therefore be checked against its neighbour
    // here.
    GettColorAsState.BackgroundBase -> AppTheme.colors.backgroundBase
    GettColorAsState.BackgroundBrand -> AppTheme.colors.backgroundBrand
    GettColorAsState.BackgroundElevation -> AppTheme.colors.backgroundElevation
    GettColorAsState.BackgroundInteractive -> AppTheme.colors.backgroundInteractive
    GettColorAsState.BackgroundInverse -> AppTheme.colors.backgroundInverse
    GettColorAsState.BackgroundNegative -> AppTheme.colors.backgroundNegative
    GettColorAsState.BackgroundOverlay -> AppTheme.colors.backgroundOverlay
    GettColorAsState.BackgroundPolygon -> AppTheme.colors.backgroundPolygon
    GettColorAsState.BackgroundPositive -> AppTheme.colors.backgroundPositive
    GettColorAsState.BackgroundGrouped -> AppTheme.colors.backgroundGrouped
    GettColorAsState.BackgroundGroupedInverse -> AppTheme.colors.backgroundGroupedInverse
    GettColorAsState.BackgroundAccent -> AppTheme.colors.backgroundAccent
    GettColorAsState.BorderBase -> AppTheme.colors.borderBase
    GettColorAsState.BorderFocused -> AppTheme.colors.borderFocused
    GettColorAsState.BorderNegative -> AppTheme.colors.borderNegative
    GettColorAsState.BorderDisabled -> AppTheme.colors.borderDisabled
    // ButtonLinksDisabled keeps the plural Links in both the constant and the property, unlike
    // ButtonLinkMain and ButtonLinkPressed. Renaming only one side breaks the build.
    GettColorAsState.ButtonLinksDisabled -> AppTheme.colors.buttonLinksDisabled
    GettColorAsState.ButtonLinkMain -> AppTheme.colors.buttonLinkMain
    GettColorAsState.ButtonLinkPressed -> AppTheme.colors.buttonLinkPressed
    GettColorAsState.ButtonNegativeDisabled -> AppTheme.colors.buttonNegativeDisabled
    GettColorAsState.ButtonNegativeMain -> AppTheme.colors.buttonNegativeMain
    GettColorAsState.ButtonNegativePressed -> AppTheme.colors.buttonNegativePressed
    GettColorAsState.ButtonPositiveDisabled -> AppTheme.colors.buttonPositiveDisabled
    GettColorAsState.ButtonPositiveMain -> AppTheme.colors.buttonPositiveMain
    GettColorAsState.ButtonPositivePressed -> AppTheme.colors.buttonPositivePressed
    GettColorAsState.ButtonPrimaryDisabled -> AppTheme.colors.buttonPrimaryDisabled
    GettColorAsState.ButtonPrimaryMain -> AppTheme.colors.buttonPrimaryMain
    GettColorAsState.ButtonPrimaryPressed -> AppTheme.colors.buttonPrimaryPressed
    GettColorAsState.ButtonSecondaryDisabled -> AppTheme.colors.buttonSecondaryDisabled
    GettColorAsState.ButtonSecondaryMain -> AppTheme.colors.buttonSecondaryMain
    GettColorAsState.ButtonSecondaryPressed -> AppTheme.colors.buttonSecondaryPressed
    GettColorAsState.ButtonSecondaryOutlineDisabled -> AppTheme.colors.buttonSecondaryOutlineDisabled
    GettColorAsState.ButtonSecondaryOutlineMain -> AppTheme.colors.buttonSecondaryOutlineMain
    GettColorAsState.ButtonSecondaryOutlinePressed -> AppTheme.colors.buttonSecondaryOutlinePressed
    GettColorAsState.IconBrand -> AppTheme.colors.iconBrand
    GettColorAsState.IconInteractive -> AppTheme.colors.iconInteractive
    GettColorAsState.IconInverse -> AppTheme.colors.iconInverse
    GettColorAsState.IconNegative -> AppTheme.colors.iconNegative
    GettColorAsState.IconPositive -> AppTheme.colors.iconPositive
    GettColorAsState.IconPrimary -> AppTheme.colors.iconPrimary
    GettColorAsState.IconSecondary -> AppTheme.colors.iconSecondary
    GettColorAsState.IconInformative -> AppTheme.colors.iconInformative
    GettColorAsState.IconDisabled -> AppTheme.colors.iconDisabled
    GettColorAsState.IconAccent -> AppTheme.colors.iconAccent
    GettColorAsState.ShadowBase -> AppTheme.colors.shadowBase
    GettColorAsState.ShadowElevation -> AppTheme.colors.shadowElevation
    GettColorAsState.TextBrand -> AppTheme.colors.textBrand
    GettColorAsState.TextDisabled -> AppTheme.colors.textDisabled
    GettColorAsState.TextInformation -> AppTheme.colors.textInformation
    GettColorAsState.TextInverse -> AppTheme.colors.textInverse
    GettColorAsState.TextNegative -> AppTheme.colors.textNegative
    GettColorAsState.TextPositive -> AppTheme.colors.textPositive
    GettColorAsState.TextPrimary -> AppTheme.colors.textPrimary
    GettColorAsState.TextSecondary -> AppTheme.colors.textSecondary
    GettColorAsState.TextAccent -> AppTheme.colors.textAccent
    // The Always group maps to properties like every other group. Whether these colours differ
    // between themes depends on what AppTheme.colors holds, not on this function.
    GettColorAsState.AlwaysWhite -> AppTheme.colors.alwaysWhite
    GettColorAsState.AlwaysBlack -> AppTheme.colors.alwaysBlack
    GettColorAsState.AlwaysBrand -> AppTheme.colors.alwaysBrand
    GettColorAsState.AlwaysGray -> AppTheme.colors.alwaysGray
}
