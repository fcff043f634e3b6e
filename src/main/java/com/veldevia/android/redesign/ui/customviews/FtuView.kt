/*
 * Content reads the view model's ftuViewState on each composition and turns it into one styled
 * Text inside GettTheme. When the state is hidden, no content is emitted at all. The view model
 * instance itself comes from BaseCustomComposeView.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseCustomComposeView
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.AppTheme

/**
 * First-time-use hint: a small bubble with the view model's hint text, drawn while its state is
 * visible. Subclasses name their view model class.
 */
abstract class FtuView<T : FtuViewModel> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomComposeView<T>(context, attrs, defStyleAttr) {

    @Composable
    override fun Content() {
        GettTheme {
            val state = viewModel.ftuViewState
            // While this is false the composable emits nothing, so the host view draws empty.
            if (state.visible.value) {
                // The background comes before the padding in the modifier chain, so the rounded 8
                // dp fill includes the 12 dp and 8 dp insets around the text.
                Text(
                    text = state.text.value.toCharSequence(LocalContext.current),
                    modifier = Modifier
                        .background(AppTheme.colors.background, RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    style = AppTheme.typography.body,
                    color = AppTheme.colors.textPrimary,
                )
            }
        }
    }
}
