/*
 * Holds two composable lambdas: one with a LazyItemScope receiver that emits
 * LocationsListLastDummyItem, so it fits where lazy list item content is expected, and one plain
 * lambda.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsLocationsList {

    internal val `lambda$972352566`: @Composable (LazyItemScope.() -> Unit) =
        composableLambdaInstance(972352566, false, @Composable fun LazyItemScope.() {
            LocationsListLastDummyItem()
        }) as @Composable (LazyItemScope.() -> Unit)

    /**
     * This lambda has an empty body and emits nothing when invoked.
     */
    internal val `lambda$-351046602`: @Composable (() -> Unit) = composableLambdaInstance(-351046602, false) @Composable {
    } as @Composable (() -> Unit)
}
