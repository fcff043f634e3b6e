/*
 * Renders a scrolling showcase of every GettTextStyleAsState entry on the theme's surface color.
 * TextStylesContent passes the entries to a LazyColumn. For each entry, TextStyleItem converts it
 * with toGettTextStyle and draws the entry's name in that style. Below the name it shows the
 * style's font size and font-family label in the theme's label style.
 */
package com.veldevia.gettdesign.demoscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.gettdesign.util.GettTextStyleAsState
import com.veldevia.gettdesign.util.toGettTextStyle

import unnamed.AppTheme
import unnamed.GettFonts

/**
 * Design-time preview of the whole list rather than a single card.
 */
@Preview
@Composable
private fun Preview() {
    TextStylesContent()
}

/**
 * One card per style, drawn on a rounded background color and kept at least 120dp tall so cards
 * with small styles stay a uniform minimum height.
 */
@Composable
private fun TextStyleItem(state: GettTextStyleAsState) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 120.dp)
            .background(AppTheme.colors.background, RoundedCornerShape(24.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The name is drawn in the style it names, so this line is itself the sample.
        Text(
            text = state.name,
            color = AppTheme.colors.text,
            style = state.toGettTextStyle()
        )
        Spacer(Modifier.height(24.dp))

        // The metadata lines use the fixed label style rather than the sampled one, so they read
        // the same on every card. toGettTextStyle is evaluated again for each line.
        Text(
            text = "Size: ${state.toGettTextStyle().fontSize}",
            color = AppTheme.colors.text,
            style = AppTheme.typography.labelStyle
        )
        // GettFonts.nameOf turns the style's font family into the text shown after "Font:".
        Text(
            text = "Font: ${GettFonts.nameOf(fontFamily = state.toGettTextStyle().fontFamily)}",
            color = AppTheme.colors.text,
            style = AppTheme.typography.labelStyle
        )
    }
}

@Composable
fun TextStylesContent() {
    // For an enum, entries lists the constants in declaration order, which sets the row order.
    val textStyles = GettTextStyleAsState.entries

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.surface),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Each entry becomes one card. spacedBy puts 16dp between cards, and contentPadding keeps
        // them 16dp from the list edges.
        items(textStyles) { textStyle ->
            TextStyleItem(textStyle)
        }
    }
}
