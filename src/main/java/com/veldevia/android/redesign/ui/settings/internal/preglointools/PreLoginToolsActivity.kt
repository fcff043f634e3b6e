/*
 * Shows the pre-login tools screen in Compose. setupContent renders screenUi with the view model's
 * ScreenState, and screenUi lays out its rows in a LazyColumn inside ComposeActivity. When the
 * first visible item scrolls past a density-based threshold, it raises the app bar elevation. Rows
 * are drawn by type as list rows, spacers or headers. Launcher.start opens the activity.
 */
package com.veldevia.android.redesign.ui.settings.internal.preglointools

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.SettingHeader
import com.veldevia.android.redesign.ui.composeables.SettingListItem
import com.veldevia.android.redesign.ui.composeables.SettingsSpace

import kotlin.reflect.KClass

import unnamed.AppTheme
import unnamed.DimensionDefaults
import unnamed.ScreenItem
import com.veldevia.android.redesign.ui.settings.internal.preglointools.PreLoginInternalToolsActivityViewModel.ScreenState

class PreLoginToolsActivity : BaseActivity<PreLoginInternalToolsActivityViewModel>() {

    @Composable
    fun screenUi(state: ScreenState) {
        val listState = rememberLazyListState()
        // The threshold is DimensionDefaults.size (56 dp) in px, since the scroll offset is in px.
        val thresholdPx = with(LocalDensity.current) { DimensionDefaults.size.roundToPx() }

        // derivedStateOf makes readers recompose only when the boolean flips, not on every pixel
        // of scroll.
        val isScrolled by remember {
            derivedStateOf { listState.firstVisibleItemScrollOffset > thresholdPx }
        }
        val topPadding = if (isScrolled) 10.dp else 0.dp

        // The elevation is written into the app bar state during composition, on each
        // recomposition: 10 dp while scrolled past the threshold, otherwise 0 dp.
        state.appBarState.value.elevation.value = topPadding

        ComposeActivity(state = state) { padding, sheetState, sheetCoroutineScope ->
            LazyColumn(
                state = listState,
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.backgroundGroupedSecondary)
            ) {
                // All rows are composed inside one lazy item, so the list gets no per-row
                // laziness.
                item {
                    // items stays empty until the view model's onCreate assigns the built list, so
                    // nothing is drawn before then.
                    if (state.items.value.isNotEmpty()) {
                        buildSettingsList(state.items.value)
                    }
                }
            }
        }
    }

    @Composable
    private fun buildSettingsList(items: List<ScreenItem>) {
        // The when covers the three ScreenItem types used here; SpaceItem is handled even though
        // the view model in this screen never produces one.
        items.forEach { item ->
            when (item) {
                is ScreenItem.ListItem -> SettingListItem(item.listItem)
                is ScreenItem.SpaceItem -> SettingsSpace(item.height)
                is ScreenItem.HeaderItem -> SettingHeader(item)
            }
        }
    }

    companion object Launcher {

        /**
         * Starts the activity and returns the intent it used.
         */
        fun start(context: Context) = Intent(
            context,
            PreLoginToolsActivity::class.java
        ).apply { context.startActivity(this) }

    }

    /**
     * The composition reads the MutableState fields in the ScreenState, so a new items value
     * causes a recomposition.
     */
    override fun setupContent(savedInstanceState: Bundle?) {
        setContent {
            screenUi(viewModel.uiState())
        }
    }

    /**
     * Tells BaseActivity which view model class to create for this activity.
     */
    override fun createViewModelProvider(): KClass<PreLoginInternalToolsActivityViewModel> {
        return PreLoginInternalToolsActivityViewModel::class
    }

}
