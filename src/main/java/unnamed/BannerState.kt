package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.LinkOpenTarget
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.IconContent

/**
 * What the Banner composable draws: an optional [icon], a small [header] above the main [title]
 * (nothing is drawn without a title), and a chevron while the banner is clickable.
 * When [clickableTitle] is set it replaces the title text, and tapping its link opens it with
 * [linkClickEvent] (the analytics event) and [linkOpenTarget] (null: a Chrome tab).
 * [onShown] is called while the banner is visible; [onClick] makes the whole banner a button.
 */
class BannerState(
    isVisible: Boolean = false,
    val onClick: (() -> Unit)? = null,
    val onShown: (() -> Unit)? = null,
    val showDetailsButton: Boolean = false,
    val isFlat: Boolean = false,
    val linkClickEvent: LinkClickEvent = LinkClickEvent.create(),
    val linkOpenTarget: LinkOpenTarget? = null,
) {
    val isVisible: MutableState<Boolean> = mutableStateOf(isVisible)
    val animateSlideIn: MutableState<Boolean> = mutableStateOf(false)
    val icon: MutableState<IconContent?> = mutableStateOf(null)
    val header: MutableState<NativeText?> = mutableStateOf(null)
    val title: MutableState<NativeText?> = mutableStateOf(null)
    val clickableTitle: MutableState<SpannableLinkMedia?> = mutableStateOf(null)

    override fun toString(): String =
        "BannerState(isVisible=${isVisible.value}, icon=${icon.value}, header=${header.value}, title=${title.value})"

    companion object {
        /**
         * A banner showing [text] next to [content]. [statusBannerDetailsClick] opens the details
         * (the banner is clickable and shows its chevron); [onStatusBannerDismissed] runs while the
         * banner is shown.
         */
        fun create(
            isVisible: Boolean,
            content: IconContent? = null,
            text: NativeText? = null,
            showDetailsButton: Boolean = false,
            statusBannerDetailsClick: (() -> Unit)? = null,
            onStatusBannerDismissed: (() -> Unit)? = null,
        ): BannerState = BannerState(
            isVisible = isVisible,
            onClick = statusBannerDetailsClick,
            onShown = onStatusBannerDismissed,
            showDetailsButton = showDetailsButton,
        ).also {
            it.icon.value = content
            it.title.value = text
        }
    }
}
