/*
 * Hosts the Compose SmallEditButton inside a classic View hierarchy, themed with GettTheme.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.ui.composeables.SmallEditButton
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.SmallEditButtonState

class SmallEditButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,  defStyleAttr: Int = 0) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Held for the view's lifetime; callers change this object to drive the button, as Content
     * reads it on each composition.
     */
    val smallEditButtonState = SmallEditButtonState()

    @Composable
    override fun Content() {
        GettTheme {
            SmallEditButton(smallEditButtonState)
        }
    }
}
