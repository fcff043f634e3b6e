/*
 * Picks the icon resource and its tint for a button, based on whether the button is disabled and
 * on its CtaButtonType.
 */
package unnamed

import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.ImageTint

data class ImageParams(
    val imageRes: Int? = null,
    val disabledImageRes: Int? = null
) {
    fun resolveImageRes(isDisabled: Boolean): Int? {
        return if (isDisabled) {
            // A missing disabled image falls back to the normal image, so the result is null only
            // when imageRes is also null.
            disabledImageRes ?: imageRes
        } else {
            imageRes
        }
    }

    fun getImageTint(isDisabled: Boolean, buttonType: CtaButtonType): ImageTint {
        // Filled types use IconInverse in both states, while outline types switch to IconDisabled
        // when disabled.
        return when (buttonType) {
            CtaButtonType.Primary,
            CtaButtonType.Secondary,
            CtaButtonType.Positive,
            CtaButtonType.Negative ->
                ImageTint.IconInverse

            CtaButtonType.SecondaryOutline ->
                if (isDisabled) ImageTint.IconDisabled else ImageTint.IconPrimary

            CtaButtonType.PositiveOutline ->
                if (isDisabled) ImageTint.IconDisabled else ImageTint.IconPositive

            CtaButtonType.NegativeOutline ->
                if (isDisabled) ImageTint.IconDisabled else ImageTint.IconNegative
        }
    }
}
