package androidx.compose.ui.modifier

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier

/**
 * A [Modifier.Element] that provides a [value] under a [key].
 */
@Stable
interface ModifierLocalProvider<T> : Modifier.Element {
    /** The key under which [value] is provided. */
    val key: ProvidableModifierLocal<T>

    /** The value to provide. */
    val value: T
}
