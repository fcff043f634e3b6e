/*
 * Shows a full-screen list of setting rows for flags, with an optional search field above it, and
 * a preview that fills it with sample data. FlagsScreen reads searchBoxState and features from
 * FeatureFlagsState through Compose state, so a change to either recomposes the screen. Scrolling
 * the list clears focus.
 */
package com.veldevia.android.redesign.ui.settings.internal

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.SettingListItem
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.android.redesign.ui.composeables.isRTL
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.FeatureFlagsState
import unnamed.ListItem

@Composable
internal fun FlagsScreen(
	state: FeatureFlagsState
) {
	// The direction comes from isRTL() and is provided to every child, so start/end padding and
	// Alignment.Start flip in right-to-left layouts.
	val finalLayoutDirection = if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr
	val focusManager = LocalFocusManager.current

	val listState = rememberLazyListState()
	// isScrollInProgress is observable state, so reading it here recomposes the screen when a
	// scroll starts, and clearFocus then runs during that composition.
	if (listState.isScrollInProgress) {
		// Hide keyboard when scrolling
		focusManager.clearFocus()
	}

	CompositionLocalProvider(
		LocalLayoutDirection provides finalLayoutDirection,
	) {

		Column(
			modifier = Modifier
				.fillMaxSize()
				.background(AppTheme.colors.background)
				.padding(bottom = 20.dp),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
		) {

			// When the search box state is null, no field is drawn and the list starts at the top
			// of the column.
			state.searchBoxState.value?.let { searchBox ->
				GettTextField(
					state = TitleRowState.Basic(searchBox),
					modifier = Modifier.padding(
						start = 18.dp,
						top = 16.dp,
						end = 18.dp,
						bottom = 8.dp,
					),
				)
			}

			// Placed after the search field, fillMaxSize takes the height left in the column.
			LazyColumn(
				modifier = Modifier.fillMaxSize(),
				state = listState
			) {
				// Each ListItem is drawn by SettingListItem in list order. An empty list draws no
				// rows.
				val items: List<ListItem> = state.features.value
				items(items) { item ->
					SettingListItem(item)
				}
			}
		}
	}
}

@Preview
@SuppressLint("UnrememberedMutableState")
@Composable
fun FlagsScreenPreview() {
	// The three toggles are tagged FIRST, MIDDLE and LAST. Only the first has a subtitle and an
	// explicit checked state. Its states are created without remember, which the lint suppression
	// above covers.
	val previewState = FeatureFlagsState(
		appBar = mutableStateOf(AppBarState()),
		features = mutableStateOf<List<ListItem>>( listOf(
			ListItem.ToggleItem(itemTitle = "Flag 1", subTitle = mutableStateOf("changed locally"), toggleCheckedState = mutableStateOf(true), onToggleChange = { _, _ ->  }, listItemLocation = ListItemLocation.FIRST),
			ListItem.ToggleItem(itemTitle = "Flag 2", onToggleChange = { _, _ ->  }, listItemLocation = ListItemLocation.MIDDLE),
			ListItem.ToggleItem(itemTitle = "Flag 3", onToggleChange = { _, _ ->  }, listItemLocation = ListItemLocation.LAST)
		)),
		searchBoxState = mutableStateOf(
			TextFieldState(
				hint = mutableStateOf<NativeText>("Search your flag".toNativeText()),
				autoFill = mutableStateOf(null),
			)
		)
	)

	GettThemePreview {
		FlagsScreen(previewState)
	}
}
