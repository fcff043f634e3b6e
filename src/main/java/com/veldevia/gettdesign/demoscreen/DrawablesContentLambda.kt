/*
 * Renders the drawables content composable with no arguments, through one shared stateless
 * instance.
 */
package com.veldevia.gettdesign.demoscreen

import androidx.compose.runtime.Composable

internal class DrawablesContentLambda {
    @Composable
    fun render() {
        DrawablesContent()
    }

    companion object {
        val instance = DrawablesContentLambda()
    }
}
