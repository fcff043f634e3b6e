/*
 * Immutable description of a basic dialog. Texts default to empty NativeText.Simple values, and
 * the header and content slots default to composables that draw nothing, so only ctaButtonsState
 * must be supplied.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.NativeText

data class BasicDialogState(
    val title: NativeText = NativeText.Simple(""),
    val titleAlign: TextAlign? = null,
    val subTitle: NativeText = NativeText.Simple(""),
    val customHeader: @Composable () -> Unit = {},
    val customContent: @Composable () -> Unit = {},
    val note: NativeText = NativeText.Simple(""),
    val link: NativeText = NativeText.Simple(""),
    val ctaButtonsState: DialogCtaButtonsState,
    val paddingValues: PaddingValues = PaddingValues(
        start = 16.dp,
        top = 24.dp,
        end = 16.dp,
        bottom = 16.dp
    ),
    val onLinkClicked: (String) -> Unit = { }
)
