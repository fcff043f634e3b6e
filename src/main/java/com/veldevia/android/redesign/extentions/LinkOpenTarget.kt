/*
 * Three constants naming where a link opens; they carry no behavior.
 */
package com.veldevia.android.redesign.extentions

enum class LinkOpenTarget {
    CUSTOM_CHROME_TAB,
    EXTERNAL_BROWSER,
    WEB_VIEW
}
