/*
 * Groups the next and confirm button titles, the confirm callback and a CTA button state into one
 * immutable value.
 */
package unnamed

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

data class MandatoryCtaButtonState(val nextButtonTitle: NativeText,
                                  val confirmButtonTitle: NativeText,
                                  val confirmCallback: () -> Unit,
                                  val ctaButtonState: CtaButtonState)
