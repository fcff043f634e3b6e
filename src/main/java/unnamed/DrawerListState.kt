/*
 * Holds observable Compose state for a drawer list: its items, starting empty, and a flag for
 * shaking them.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class DrawerListState(
    val drawerItems:MutableState<List<DrawerItemState>> = mutableStateOf(listOf()),
    val shakeItems:MutableState<Boolean> = mutableStateOf(false)
)
