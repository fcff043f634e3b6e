/*
 * A searchable catalog of the GettColorAsState entries: ColorsContent holds a query string and a
 * nullable focused-color state, filters the entries by name, and lays the matches out in a
 * three-column grid of ColorBox tiles. Each tile's click runs a ColorToggleAction that writes into
 * the shared focusedColorState. Whenever that state holds a color, a Dialog shows ExpandedColorBox
 * for it, and dismissing the dialog sets the state back to null.
 */
package com.veldevia.gettdesign.demoscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.util.toGettDesignColor
import com.veldevia.gettdesign.util.toHexString
import unnamed.AppTheme

/**
 * Enlarged view for the dialog, drawn as a square because the column takes aspectRatio(1f) of the
 * full width.
 */
@Composable
private fun ExpandedColorBox(state: GettColorAsState) {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(
                    color = state.toGettDesignColor(),
                    shape = RoundedCornerShape(12.dp)
                )
        )
        Text(
            text = state.name, style = AppTheme.typography.title,
            color = AppTheme.colors.dialogText,
            modifier = Modifier.padding(top = 8.dp)
        )
    }
}

/**
 * Grid tile with a fixed 100dp swatch, then the color's name and its hex value underneath.
 */
@Composable
private fun ColorBox(state: GettColorAsState, onClick: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .height(100.dp)
                .clickable {
                    onClick()
                }
                .background(
                    color = state.toGettDesignColor(),
                    shape = RoundedCornerShape(12.dp)
                )
        )
        Text(
            text = state.name,
            style = AppTheme.typography.caption,
            color = AppTheme.colors.textPrimary
        )
        // The hex text comes from the same converted color that fills the swatch, so the label
        // matches what is drawn.
        Text(
            text = state.toGettDesignColor().toHexString(),
            style = AppTheme.typography.caption,
            color = AppTheme.colors.textPrimary
        )
    }
}

@Composable
fun ColorsContent() {
    var query by remember { mutableStateOf("") }
    // The MutableState object is kept separately because ColorToggleAction needs the state itself,
    // while the delegate below gives plain reads and writes inside this function.
    val focusedColorState = remember { mutableStateOf<GettColorAsState?>(null) }
    var focusedColor by focusedColorState
    // The list is recomputed only when the query changes. Matching ignores case, so the query "bl"
    // keeps any name containing "bl" or "BL". A blank query, such as "   ", shows every entry.
    val filteredColors = remember(query, GettColorAsState.entries) {
        if (query.isBlank()) {
            GettColorAsState.entries
        } else {
            GettColorAsState.entries.filter { it.name.contains(query, ignoreCase = true) }
        }
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
            .padding(horizontal = 16.dp)
    ) {
        // Indicator colors are transparent, so the field has no underline; the other colors come
        // from AppTheme.
        TextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            textStyle = AppTheme.typography.input,
            label = { Text(text = "Search") },
            leadingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedTextColor = AppTheme.colors.textPrimary,
                unfocusedTextColor = AppTheme.colors.textPrimary,
                disabledTextColor = AppTheme.colors.textPrimary,
                focusedContainerColor = AppTheme.colors.background,
                unfocusedContainerColor = AppTheme.colors.background,
                disabledContainerColor = AppTheme.colors.background,
                errorContainerColor = AppTheme.colors.background,
                cursorColor = AppTheme.colors.cursor,
                errorCursorColor = AppTheme.colors.errorCursor,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                errorIndicatorColor = Color.Transparent,
                focusedTrailingIconColor = AppTheme.colors.icon,
                unfocusedTrailingIconColor = AppTheme.colors.icon,
                disabledTrailingIconColor = AppTheme.colors.icon,
                errorTrailingIconColor = AppTheme.colors.icon
            )
        )
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // remember(state) gives each color one ColorToggleAction that persists across
            // recompositions, so ColorBox gets the same onClick object each time instead of a new
            // lambda.
            items(filteredColors) { state ->
                ColorBox(
                    state,
                    remember(state) {
                        ColorToggleAction(
                            state,
                            focusedColor = focusedColorState
                        )
                    }
                )
            }
        }
    }
    // The dialog is driven only by the focused state. Setting any non-null color, whether through
    // a tile click or otherwise, opens it.
    if (focusedColor != null) {
        // Dismissing clears the focus. The dialog then leaves composition on the next
        // recomposition.
        Dialog(onDismissRequest = { focusedColor = null }) {
            // focusedColor was checked for null just above in this same composition, which is what
            // the non-null assertion relies on.
            ExpandedColorBox(focusedColor!!)
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // Renders the whole screen, with its own query and focus state, in the IDE preview.
    ColorsContent()
}
