/*
 * Holds observable NativeText content plus the CtaButtonState of a settings button, visible only
 * within this module.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

internal data class ContactAccessState(
    val content: MutableState<NativeText>,
    val settingsButtonState: CtaButtonState
)
