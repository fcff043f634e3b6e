/*
 * Holds one composable lambda, kept on the object, that renders MoreInfoDialogContent from a
 * MoreInfoBottomSheetEntity filled with fixed text values.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity

object ComposableSingletonsLegacyDialogs {

    internal val `lambda$-17202052`: @Composable (() -> Unit) = composableLambdaInstance(-17202052, false) @Composable {
        // The entity's arguments go by position, so reordering the MoreInfoBottomSheetEntity
        // constructor parameters would silently change what each value means.
        MoreInfoDialogContent(MoreInfoBottomSheetEntity(
            "Important Information",
            arrayListOf("This is the first important point.",
                "This is the second point, which might be a bit longer.",
                "Here is a third and final bullet point for you to read."),
            null,
            "Got It",
            true, 0,), null)
    } as @Composable (() -> Unit)
}
