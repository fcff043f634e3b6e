package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.util.GettColorAsState

/**
 * The state of one drawer row as ui/composeables/DrawerItem draws it: an optional leading icon, a
 * title and a subtitle (with an optional small tinted icon before it), and a trailing chevron, icon
 * or spinner. A row is clickable while onClick holds a lambda. Every field is Compose state, so a
 * view model changes a row by setting the values.
 */
data class DrawerItemState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.Simple("")),
    val subtitle: MutableState<NativeText> = mutableStateOf(NativeText.Simple("")),
    val leadingIconRes: MutableState<Int?> = mutableStateOf(null),
    val trailingIconRes: MutableState<Int?> = mutableStateOf(null),
    /** The small icon before the subtitle. */
    val iconTint: MutableState<Int?> = mutableStateOf(null),
    /** Tints iconTint; null keeps the drawable's own colours. */
    val iconTintColor: MutableState<GettColorAsState?> = mutableStateOf(null),
    val onClick: MutableState<(() -> Unit)?> = mutableStateOf(null),
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
    val isSelected: MutableState<Boolean> = mutableStateOf(false),
    val isLoading: MutableState<Boolean> = mutableStateOf(false),
    val isSubtitleDisabled: MutableState<Boolean> = mutableStateOf(false),
    /** Set to shake the subtitle once; DrawerItem sets it back to false when the shake ends. */
    val shouldShake: MutableState<Boolean> = mutableStateOf(false),
    /** Marks a row missing a mandatory value; DrawerList shakes the marked rows when asked to. */
    val isShakeable: MutableState<Boolean> = mutableStateOf(false),
    val dimens: DrawerItemDimens = DrawerItemDimens(),
)
