package unnamed

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * DrawerItemEntity is what other versions call a drawer row (DrawerItemState): its title, the
 * description under it, the leading icon (null: none) and what a tap does.
 */
fun DrawerItemEntity(title: String, description: String, icon: Int?, action: () -> Unit): DrawerItemState =
    DrawerItemState(
        title = mutableStateOf(NativeText.Simple(title)),
        subtitle = mutableStateOf(NativeText.Simple(description)),
        leadingIconRes = mutableStateOf(icon),
        onClick = mutableStateOf(action),
    )
