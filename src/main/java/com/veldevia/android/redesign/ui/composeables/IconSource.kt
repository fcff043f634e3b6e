/*
 * An icon comes from one of two fixed icons or a URL.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class IconSource {
    data object SurgeIconIL : IconSource()
    data object SurgeIconUK : IconSource()
    data class UrlIcon(val url: String) : IconSource()

}
