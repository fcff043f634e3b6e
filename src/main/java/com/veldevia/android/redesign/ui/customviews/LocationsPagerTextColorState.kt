/*
 * Defines the two text color states, TextInformation and TextPrimary.
 */
package com.veldevia.android.redesign.ui.customviews

enum class LocationsPagerTextColorState { TextInformation, TextPrimary }
