/*
 * Lists the text colour variants that HtmlText maps to theme colours.
 */
package com.veldevia.android.redesign.ui.composeables

enum class HtmlTextColorState() {
    TextSecondary
}
