/*
 * Holds composable lambdas for the history list as single stored instances. One is a full-width
 * spacer for lazy items, sized to the bottom navigation bar and painted in the background colour.
 * The other shows a shimmer placeholder row.
 */
package com.veldevia.android.redesign.ui.history.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.veldevia.android.redesign.ui.composeables.getBottomNavigationBarHeight
import unnamed.AppTheme

object ComposableSingletonsHistoryScreen {

	internal val navigationBarSpacer: @Composable LazyItemScope.() -> Unit = {
		Spacer(
			Modifier
				.fillMaxWidth()
				.height(getBottomNavigationBarHeight())
				.background(AppTheme.colors.background)

		)
	}

	internal val rideShimmerItem: @Composable () -> Unit = {
		HistoryRideShimmerItem()
	}

}
