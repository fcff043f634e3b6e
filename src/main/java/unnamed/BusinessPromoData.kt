package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * The banner that invites a private rider to a business account: its title, the line under it and
 * what a tap on it does. An empty banner has empty texts and does nothing.
 */
data class BusinessPromoData(
    val title: NativeText = NativeText.EMPTY,
    val description: NativeText = NativeText.EMPTY,
    val onClick: () -> Unit = {},
)
