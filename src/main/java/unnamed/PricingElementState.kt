/*
 * Holds the observable Compose state of one pricing element: price texts, image, subtitle and its
 * highlight, info icon, shimmer and visibility flags, and a click callback. Each field is a
 * MutableState, so a composable that reads one recomposes when it is set.
 */
package unnamed

import android.text.SpannableString
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.gettdesign.R

/**
 * A new instance starts visible and shimmering, with no price, subtitle or callback, and the boxed
 * information drawable as the info icon.
 */
internal data class PricingElementState(
    val price: MutableState<String?> = mutableStateOf(null),
    val fullPrice: MutableState<String?> = mutableStateOf(null),
    val priceImage: MutableState<String?> = mutableStateOf(null),
    val priceSubtitle: MutableState<SpannableString?> = mutableStateOf(
        null
    ),
    val subtitleHighlight: MutableState<Boolean> = mutableStateOf(false),
    val infoButtonImage: MutableState<Int> = mutableIntStateOf(R.drawable.ic_information_info_boxed),
    val isOnShimmer: MutableState<Boolean> = mutableStateOf(true),
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
    val callback: MutableState<(() -> Unit)?> = mutableStateOf(null),
    // The discount label, selection and badge the pricing preview sets; nothing here sets or draws
    // them: none, unselected, no badge.
    val discountLabel: MutableState<SpannableString?> = mutableStateOf(null),
    val isSelected: MutableState<Boolean> = mutableStateOf(false),
    val badge: MutableState<Boolean> = mutableStateOf(false)
)
