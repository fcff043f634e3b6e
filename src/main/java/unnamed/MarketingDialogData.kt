package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * The marketing opt-in dialog: its [title] and [note], the picture at [imageUrl] (a placeholder
 * while there is none), the loading animation instead of the picture while [isLoading], and its
 * CTA [buttons].
 */
data class MarketingDialogData(
    val title: NativeText,
    val note: NativeText,
    val imageUrl: String? = null,
    val isLoading: Boolean = false,
    val buttons: DialogCtaButtonsState,
)
