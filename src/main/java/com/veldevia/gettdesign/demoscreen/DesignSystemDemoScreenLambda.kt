/*
 * Renders the demo screen with an empty trailing lambda through one shared stateless instance.
 */
package com.veldevia.gettdesign.demoscreen

import androidx.compose.runtime.Composable

internal class DesignSystemDemoScreenLambda {
    @Composable
    fun render() {
        DesignSystemDemoScreen { }
    }

    companion object {
        val instance = DesignSystemDemoScreenLambda()
    }
}
