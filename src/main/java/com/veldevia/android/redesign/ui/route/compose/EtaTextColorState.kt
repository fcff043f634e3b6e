/*
 * Three plain constants naming text color roles, with no values or logic attached.
 */
package com.veldevia.android.redesign.ui.route.compose

enum class EtaTextColorState {
    TextInformation,
    TextInverse,
    TextPrimary
}
