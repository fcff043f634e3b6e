package unnamed

import androidx.annotation.DrawableRes
import com.veldevia.android.redesign.extentions.NativeText

/**
 * The welcome dialog of ordering for someone else: an optional hero image ([imageRes]; null or 0
 * leaves the placeholder), [title], [subTitle], the terms line with its links ([terms]; empty when there is none)
 * and the CTA [buttons].
 */
data class OrderForSomeoneElseDialogParams(
    @DrawableRes val imageRes: Int? = null,
    val title: NativeText,
    val subTitle: NativeText,
    val terms: ClickableNativeText = ClickableNativeText(NativeText.EMPTY) {},
    val buttons: DialogCtaButtonsState,
)
