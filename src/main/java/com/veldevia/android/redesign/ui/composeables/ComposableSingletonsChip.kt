/*
 * Holds three composable lambdas, each rendering one Chip with the text "BT" built from a
 * ChipItem: a plain chip, a selected chip, and a chip that adds a remote image and a click
 * handler.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import unnamed.ChipItem

@Suppress("TestFunName")
internal object ComposableSingletonsChip {
    val lambda1580397171 = composableLambdaInstance(1580397171, false) @Composable {
        Chip(ChipItem("BT"))
    }

    val lambda1573250216 = composableLambdaInstance(1573250216, false) @Composable {
        Chip(
            ChipItem(
                text = "BT",
                isSelected = true
            )
        )
    }

    val lambda1340133322 = composableLambdaInstance(1340133322, false) @Composable {
        // This chip sets an image address and an empty onClick, so tapping it runs no code.
        Chip(
            ChipItem(
                text = "BT",
                imageUrl = "https://upload.wikimedia.org/wikipedia/commons/thumb/e/ed/Free_Now_logo.svg/800px-Free_Now_logo.svg.png?20191004235313",
                onClick = {

                }
            )
        )
    }
}
