package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf

/**
 * Keeps a stack of entries; the MutableState fields mirror the topmost visible entry and are only
 * written by syncState.
 */
class ScreenHolder(
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    val onDismiss: MutableState<() -> Unit> = mutableStateOf<() -> Unit>({}),
    val heightParams: MutableState<HeightParams> = mutableStateOf<HeightParams>(HeightParams.FullScreen),
    val backgroundColor: MutableState<StatusBarColorType> =
        mutableStateOf<StatusBarColorType>(StatusBarColorType.WhiteColor),
    val content: MutableState<@Composable () -> Unit> = mutableStateOf<@Composable () -> Unit>({}),
    val key: MutableState<String> = mutableStateOf(""),
) {
    val entries = mutableStateListOf<ScreenHolderEntry>()

    fun show(
        key: String,
        content: @Composable () -> Unit,
        onDismiss: () -> Unit,
        heightParams: HeightParams,
    ) {
        try {
            // Dropping any entry with the same key first means showing a key again moves it to the
            // top instead of stacking a duplicate.
            entries.removeAll { it.key == key }
            entries.add(
                ScreenHolderEntry(
                    key = key,
                    content = content,
                    onDismiss = onDismiss,
                    heightParams = heightParams
                )
            )
            syncState()
        } catch (e: Exception) {
            // Failures while showing are ignored.
        }
    }

    /**
     * Programmatically dismisses the sheet by its key.
     * This will close the bottom sheet and call its onDismiss callback.
     */
    fun dismissByKey(key: String) {
        // Captured before removal so the callbacks can still run once the entries are gone.
        val entriesToDismiss = entries.filter { it.key == key }

        entries.removeAll {
            it.key == key
        }
        syncState()

        // Callbacks run after syncState, so a callback that shows another sheet sees the updated
        // stack.
        entriesToDismiss.forEach { entry ->
            entry.onDismiss.invoke()
        }
    }

    /**
     * Removes the given entry from the stack without triggering its onDismiss.
     */
    fun removeEntry(entry: ScreenHolderEntry) {
        entries.remove(entry)
        syncState()
    }

    /** Hides only the most recently shown sheet without calling its onDismiss callback. */
    fun hideLast() {
        // The entry stays in the list while hidden; only a visible one counts as last.
        val last = entries.lastOrNull { it.isVisible.value } ?: return
        last.isVisible.value = false
        syncState()
    }

    /** Removes the entry with the given key silently — does NOT call onDismiss. */
    fun removeByKey(key: String) {
        entries.removeAll { it.key == key }
        syncState()
    }

    /** Dismisses only the most recently shown sheet. */
    fun dismissLast() {
        val last = entries.lastOrNull { it.isVisible.value } ?: return
        val dismissHandler = last.onDismiss
        last.isVisible.value = false
        syncState()
        // Called last, after the holder already reflects the new top.
        dismissHandler()
    }

    /** Publishes the topmost visible entry's state, or hides the holder when none is visible. */
    fun syncState() {
        val top = entries.lastOrNull { it.isVisible.value }
        if (top != null) {
            isVisible.value = true
            key.value = top.key
            content.value = top.content
            onDismiss.value = top.onDismiss
            heightParams.value = top.heightParams
            backgroundColor.value = top.backgroundColor
        } else {
            // Only visibility is cleared; key, content and the other fields keep the last top's
            // values.
            isVisible.value = false
        }
    }
}
