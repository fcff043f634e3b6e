package com.veldevia.android.redesign.ui.search.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.toNativeText
import unnamed.AppTheme
import unnamed.FavouritesMenuDialogState

// Favourites menu dialog filled with sample texts and no-op actions.
val favouritesMenuDialogLambda: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(AppTheme.colors.menuBackground)
            .padding(2.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The state is built inline, without remember, so each recomposition creates fresh holders
        // carrying these same sample texts. cancelBtnText is set to "Back", and the edit and delete
        // callbacks do nothing.
        FavouritesMenuDialog(
            FavouritesMenuDialogState(
                editText = mutableStateOf("Edit".toNativeText()),
                deletedText = mutableStateOf("Delete".toNativeText()),
                cancelBtnText = mutableStateOf("Back".toNativeText()),
                onDeletedAction = {},
                onEditAction = {}
            ),
            null
        )

    }
}
