package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView

import com.veldevia.android.redesign.ui.composeables.SearchScreen
import com.veldevia.android.redesign.ui.composeables.SearchScreenState
import com.veldevia.gettdesign.theme.GettTheme

/**
 * A [View] hosting the redesigned Search screen UI rendered with Jetpack Compose.
 * It accepts a [SearchScreenState] and renders it via [SearchScreen].
 */
class SearchScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Public, so callers set value directly and Content recomposes. While it is null, only the
     * theme wrapper is composed and no screen is shown.
     */
    val searchScreenState = mutableStateOf<SearchScreenState?>(null)

    @Composable
    override fun Content() {
        GettTheme {
            searchScreenState.value?.let { SearchScreen(it) }
        }
    }
}
