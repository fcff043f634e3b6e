/*
 * Shows every drawable as a searchable three-column grid of images with their names below. The
 * text field writes the query state. A remembered filter rebuilds the visible list whenever the
 * query changes. The grid draws each name and resource pair through an ImageView. The query is the
 * only mutable state here, and the drawable list is remembered once, so typing refilters only that
 * one list.
 */
package com.veldevia.gettdesign.demoscreen

import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.util.allDrawables
import unnamed.AppTheme

/**
 * The design system's drawables (the Iconography page of the demo screen): every drawable of the
 * design library with its name, filtered by a search on the name as the colours page does.
 */
@Composable
fun DrawablesContent() {
    // Held with remember, not rememberSaveable, so the query lasts across recompositions but
    // starts empty again after a configuration change.
    var query by remember { mutableStateOf("") }
    // Each element is a pair with the name first and the resource id second, as the filter's
    // it.first and the destructuring in the grid show.
    val drawables = remember { allDrawables }
    // A blank query shows every drawable; otherwise names match by case-insensitive substring.
    val filteredDrawables = remember(query, drawables) {
        // For example, the query "arr" keeps "ic_arrow_left" and "ARROW_up" but drops "ic_close".
        // A query made only of spaces counts as blank and shows the full list.
        if (query.isBlank()) drawables else drawables.filter { it.first.contains(query, ignoreCase = true) }
    }
    // Top and Start arrangement puts the search field first and the grid straight under it, both
    // inset 16 dp from the sides over the theme background.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
            .padding(horizontal = 16.dp)
    ) {
        // Each keystroke writes the query, and that is the one trigger for refiltering. Both
        // indicator colours are transparent, so no underline shows whether or not the field has
        // focus.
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
                focusedContainerColor = AppTheme.colors.background,
                unfocusedContainerColor = AppTheme.colors.background,
                cursorColor = AppTheme.colors.cursor,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
        )
        // Three fixed columns at any width, spaced 8 dp across and 12 dp down. Being lazy, only
        // cells on screen are composed.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // No key is given, so cells are keyed by position. After a new filter, the cell at a
            // given index keeps its ImageView but receives another pair. update reruns when name
            // or resId change, which is why it resets both the image and the description.
            items(filteredDrawables) { (name, resId) ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // An ImageView draws every drawable kind of the library (shapes and selectors too),
                    // where a Compose painter takes only vectors and bitmaps.
                    AndroidView(
                        factory = { context -> ImageView(context).apply { contentDescription = name } },
                        update = { view -> view.setImageResource(resId); view.contentDescription = name },
                        modifier = Modifier.size(48.dp)
                    )
                    // No line limit is set, so a long name wraps inside its cell instead of being
                    // cut off.
                    Text(
                        text = name,
                        style = AppTheme.typography.caption,
                        color = AppTheme.colors.textPrimary
                    )
                }
            }
        }
    }
}
