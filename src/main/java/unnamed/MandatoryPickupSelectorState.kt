/*
 * Holds a pickup selector step as Compose mutable state plus callbacks, and sets up a shared CTA
 * button from it. applyCtaState reads flow and isZoneSelected, then writes type, text and callback
 * into the button held by ctaButtonState. A copy of this data class shares the same state objects.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup.MandatoryPickupSelectorChanged
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup.PickupSelectorState

internal data class MandatoryPickupSelectorState(
    val title: MutableState<String> = mutableStateOf(""),
    val subtitle: MutableState<String> = mutableStateOf(""),
    val flow: MutableState<PickupSelectorState?> = mutableStateOf(null),
    val ctaButtonState: MutableState<MandatoryCtaButtonState?> = mutableStateOf(null),
    val manual: MutableState<MandatoryPickupSelectorChanged?> = mutableStateOf(null),
    val manualBackPress: MutableState<Boolean> = mutableStateOf(false),
    val isZoneSelected: MutableState<Boolean> = mutableStateOf(false),
    val backCallback: () -> Unit = {},
    val nextCallback: () -> Unit = {},
    val editCallback: () -> Unit = {},
    val selectorChanged: (Pair<MandatoryPickupSelectorChanged, Boolean>) -> Unit = {}
) {

    /**
     * Configures the shared CTA button for the current step and returns it.
     */
    fun applyCtaState(
        context: Context,
        nextCallback: () -> Unit
    ): CtaButtonState? {
        // Zones step with no zone chosen yet, so the button advances instead of confirming. It
        // uses the nextCallback parameter, not the property of the same name. For example, Zones
        // with false takes this branch, and Zones with true falls through.
        if (!isZoneSelected.value && flow.value is PickupSelectorState.Zones) {
            ctaButtonState.value?.ctaButtonState?.type?.value = CtaButtonType.Secondary
            // A null title becomes empty text through orEmpty.
            ctaButtonState.value?.ctaButtonState?.text?.value = NativeText.Simple(
                text = ctaButtonState.value?.nextButtonTitle?.toCharSequence(context)
                    .orEmpty()
            )
            ctaButtonState.value?.ctaButtonState?.callback?.value = nextCallback
            return ctaButtonState.value?.ctaButtonState
        }
        // Null flow, any non-Zones flow, or a selected zone leads here. Type is Secondary in both
        // branches.
        ctaButtonState.value?.ctaButtonState?.type?.value = CtaButtonType.Secondary
        ctaButtonState.value?.ctaButtonState?.text?.value = NativeText.Simple(
            text = ctaButtonState.value?.confirmButtonTitle?.toCharSequence(context)
                .orEmpty()
        )
        // A missing confirmCallback becomes a no-op, so the callback is never null.
        ctaButtonState.value?.ctaButtonState?.callback?.value = ctaButtonState.value?.confirmCallback ?: {}
        // Null when ctaButtonState is unset, and then none of the writes above took effect.
        return ctaButtonState.value?.ctaButtonState
    }
}
