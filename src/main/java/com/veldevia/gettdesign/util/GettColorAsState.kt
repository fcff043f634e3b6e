/*
 * Lists the design colour tokens as plain enum constants that carry no data of their own.
 * toGettDesignColor turns each one into a Color by reading the AppTheme.colors property of the
 * same name with a lowercase first letter. Because a token is an enum value, it can be saved,
 * compared or passed to non-composable code and resolved later.
 */
package com.veldevia.gettdesign.util

/**
 * Every constant needs a matching branch in the exhaustive when of toGettDesignColor, or that file
 * stops compiling.
 */
public enum class GettColorAsState {
    // Background colors
    BackgroundBase,
    BackgroundBrand,
    BackgroundElevation,
    BackgroundInteractive,
    BackgroundInverse,
    BackgroundNegative,
    BackgroundOverlay,
    BackgroundPolygon,
    BackgroundPositive,
    BackgroundGrouped,
    BackgroundGroupedInverse,
    BackgroundAccent,

    // Border colors
    BorderBase,
    BorderFocused,
    BorderNegative,
    BorderDisabled,

    // Button colors
    ButtonLinksDisabled,
    ButtonLinkMain,
    ButtonLinkPressed,
    ButtonNegativeDisabled,
    ButtonNegativeMain,
    ButtonNegativePressed,
    ButtonPositiveDisabled,
    ButtonPositiveMain,
    ButtonPositivePressed,
    ButtonPrimaryDisabled,
    ButtonPrimaryMain,
    ButtonPrimaryPressed,
    ButtonSecondaryDisabled,
    ButtonSecondaryMain,
    ButtonSecondaryPressed,
    ButtonSecondaryOutlineDisabled,
    ButtonSecondaryOutlineMain,
    ButtonSecondaryOutlinePressed,

    // Icon colors
    IconBrand,
    IconInteractive,
    IconInverse,
    IconNegative,
    IconPositive,
    IconPrimary,
    IconSecondary,
    IconInformative,
    IconDisabled,
    IconAccent,

    // Shadow colors
    ShadowBase,
    ShadowElevation,

    // Text colors
    TextBrand,
    TextDisabled,
    TextInformation,
    TextInverse,
    TextNegative,
    TextPositive,
    TextPrimary,
    TextSecondary,
    TextAccent,

    // Always colors
    AlwaysWhite,
    AlwaysBlack,
    AlwaysBrand,
    AlwaysGray
}
