/*
 * Holds one composable lambda that shows an ImageBox whose state wraps a remembered image-URL
 * holder.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import unnamed.ImageBoxState

@Suppress("ClassName", "EnumEntryName", "unused")
object ComposableSingletonsImageBox {

    internal val `lambda$953608637`: @Composable () -> Unit = @Composable {
        // remember keeps this holder across recompositions, and writing a new value to it
        // recomposes whatever reads imageUrl.
        val forcerToUpdate = remember { mutableStateOf<String?>("") }
        ImageBox(
            state = ImageBoxState(
                imageUrl = forcerToUpdate
            )
        )
    }
}
