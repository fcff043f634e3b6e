/*
 * Holds the label, image, visibility and click action for a call button; with the defaults it is
 * visible, has an empty label and does nothing on click.
 */
package com.veldevia.android.redesign.ui.login.composeables

import com.veldevia.android.redesign.extentions.NativeText
import unnamed.ImageResource

data class CallButtonParams(
    val text: NativeText = NativeText.Simple(""),
    val imageParams: ImageResource = ImageResource(),
    val visible: Boolean = true,
    val onClick: () -> Unit = {}
)
