/*
 * Resolves a GettTextStyleAsState token into the Compose TextStyle held by AppTheme.textStyle, and
 * adds two plain accessors on GettTextStyles. The token-to-style path mirrors the colour one: an
 * enum value stays storable until a composable asks for the real style.
 */
package com.veldevia.gettdesign.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import unnamed.AppTheme

/**
 * This when has no else branch, so it must stay exhaustive. Each of the sixteen constants maps to
 * the AppTheme.textStyle property of the same name with a lowercase first letter; for example,
 * NumberingIconBig gives numberingIconBig.
 */
@Composable
public fun GettTextStyleAsState.toGettTextStyle(): TextStyle = when (this) {
    GettTextStyleAsState.HeadingPrimary -> AppTheme.textStyle.headingPrimary
    GettTextStyleAsState.HeadingSecondary -> AppTheme.textStyle.headingSecondary
    GettTextStyleAsState.TitlePrimary -> AppTheme.textStyle.titlePrimary
    GettTextStyleAsState.TitleSecondary -> AppTheme.textStyle.titleSecondary
    GettTextStyleAsState.SubtitlePrimary -> AppTheme.textStyle.subtitlePrimary
    GettTextStyleAsState.SubtitleSecondary -> AppTheme.textStyle.subtitleSecondary
    GettTextStyleAsState.HeadlinePrimary -> AppTheme.textStyle.headlinePrimary
    GettTextStyleAsState.HeadlineSecondary -> AppTheme.textStyle.headlineSecondary
    GettTextStyleAsState.BodyPrimary -> AppTheme.textStyle.bodyPrimary
    GettTextStyleAsState.SubheadPrimary -> AppTheme.textStyle.subheadPrimary
    GettTextStyleAsState.SubheadSecondary -> AppTheme.textStyle.subheadSecondary
    GettTextStyleAsState.CaptionPrimary -> AppTheme.textStyle.captionPrimary
    GettTextStyleAsState.CaptionSecondary -> AppTheme.textStyle.captionSecondary
    GettTextStyleAsState.Micro -> AppTheme.textStyle.micro
    GettTextStyleAsState.NumberingIcon -> AppTheme.textStyle.numberingIcon
    GettTextStyleAsState.NumberingIconBig -> AppTheme.textStyle.numberingIconBig
}

// Call forms (`AppTheme.typography().label()`) that the design demo screen uses; GettTextStyles
// lives in src/main, so they are written here as its extensions.
public fun GettTextStyles.label(): TextStyle = label

public fun GettTextStyles.title(): TextStyle = title
