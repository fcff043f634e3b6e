/*
 * Shows the internal settings screen in Compose. onCreateActivity sets the content to ScreenUI
 * with the view model's screen state. ScreenUI follows the list's scroll to pick an app bar
 * elevation, then hands a lazy column to ComposeActivity. That column holds one item, which draws
 * every settings entry by its type through BuildList. start builds the intent and also launches
 * it.
 */
package com.veldevia.android.redesign.ui.settings.internal

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.SettingHeader
import com.veldevia.android.redesign.ui.composeables.SettingListItem
import com.veldevia.android.redesign.ui.composeables.SettingsSpace

import unnamed.AppTheme
import kotlinx.coroutines.CoroutineScope as ComposeActivityScope
import unnamed.DimensionDefaults
import kotlin.reflect.KClass as KClassRef
import unnamed.ScreenItem
import com.veldevia.android.redesign.ui.settings.internal.InternalSettingsActivityViewModel.ScreenState

class InternalSettingsActivity : BaseActivity<InternalSettingsActivityViewModel>() {

    @Composable
    fun ScreenUI(screenState: ScreenState) {
        // Remembered so the same scroll state lives across recompositions and is shared by the
        // elevation check and the LazyColumn below.
        val scrollState = rememberLazyListState()
        // DimensionDefaults' 56 dp size in px is the threshold, as in SettingsActivityScreen.
        val thresholdPx = with(LocalDensity.current) { DimensionDefaults.size.roundToPx() }
        // derivedStateOf makes readers of topPadding update only when the result flips between 0
        // and 10 dp, not on every pixel of scroll.
        val topPadding by remember {
            derivedStateOf { computeTopPadding(scrollState, thresholdPx) }
        }

        // Raise the app bar once the list has been scrolled past the threshold
        screenState.appBarState.value.elevation.value = topPadding

        ComposeActivity(
            screenState,
        ) { paddingValues, sheetState, scope ->
            screenContent(
                scrollState,
                screenState,
                this@InternalSettingsActivity,
                paddingValues,
                sheetState,
                scope
            )
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // The screen state is read from the view model once, when the content is set; later
        // changes reach the UI through the state values inside it.
        setContent { ScreenUI(viewModel.screenState()) }
    }

    @Composable
    fun BuildList(
        list: List<ScreenItem>
    ) {
        // Entries are drawn in list order, each through the composable that matches its ScreenItem
        // subtype.
        list.forEach {
            when (it) {
                is ScreenItem.HeaderItem -> SettingHeader(it)
                is ScreenItem.ListItem -> SettingListItem(it.listItem)
                is ScreenItem.SpaceItem -> SettingsSpace(it.height)
            }
        }
    }

    companion object {
        /**
         * Returns the intent after it has already been started, so callers must not start it
         * again.
         */
        fun start(context: Context): Intent =
            Intent(context, InternalSettingsActivity::class.java).also { intent ->
                context.startActivity(intent)
            }

        /**
         * The list has only one item, so the offset within the first visible item is the whole
         * scroll distance. For example, at 160 px with a 147 px threshold the result is 10 dp. At
         * 147 px or less it is 0 dp.
         */
        private fun computeTopPadding(scrollState: LazyListState, thresholdPx: Int): Dp {
            return (if (scrollState.firstVisibleItemScrollOffset > thresholdPx) 10 else 0).dp
        }

        @Composable
        private fun screenContent(
            scrollState: LazyListState,
            screenState: ScreenState,
            activity: InternalSettingsActivity,
            paddingValues: PaddingValues,
            sheetState: SheetState,
            scope: ComposeActivityScope,
        ) {
            val themeForeground = AppTheme.colors.backgroundColor()
            // Fills the whole padded area with the theme's background colour.
            val modifier = Modifier.fillMaxSize().background(themeForeground)

            // Passing ScreenUI's scrollState here is what ties the elevation check to this list's
            // actual scrolling.
            LazyColumn(modifier, scrollState) {
                buildLazyColumn(screenState, activity, this)
            }
        }

        private fun buildLazyColumn(
            screenState: ScreenState,
            activity: InternalSettingsActivity,
            lazyListScope: LazyListScope,
        ) {
            // All settings go into a single lazy item, so the whole list is composed at once
            // rather than lazily.
            lazyListScope.item { renderItemContent(screenState, activity, this) }
        }

        @Composable
        private fun renderItemContent(
            screenState: ScreenState,
            activity: InternalSettingsActivity,
            scope: LazyItemScope,
        ) {
            // An empty list draws nothing, which leaves an empty item.
            if (screenState.settingsItems.value.isNotEmpty()) {
                activity.BuildList(screenState.settingsItems.value)
            }
        }
    }

    /**
     * Supplies the view model class that BaseActivity works with, which is the type behind
     * viewModel in onCreateActivity.
     */
    override fun createViewModelProvider(): KClassRef<InternalSettingsActivityViewModel> {
        return InternalSettingsActivityViewModel::class
    }
}
