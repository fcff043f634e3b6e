package unnamed

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText

/** A service bar tile built from the remote service bar config. */
class ServiceBarComposeItem(
    displayName: MutableState<NativeText>,
    imageUrl: MutableState<String>,
    imageFallback: MutableIntState,
    bgColor: MutableState<String>,
    onClick: MutableState<() -> Unit>,
) : ServiceBarEntry(
    title = displayName,
    imageUrl = imageUrl,
    color = bgColor,
    fallbackIcon = imageFallback,
    onClick = onClick,
)
