/*
 * Lays out a vertical column comparing strikethrough renderings of price text. Each sample price
 * follows a label in the theme's label color and style, and every price uses the theme's price
 * color at 16sp. The first price uses the stock LineThrough decoration, and the other two go
 * through TextStrikethrough.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import unnamed.AppTheme

@Suppress("PropertyName")
object ComposableSingletonsTextStrikethrough {

    val strikethroughExamples =
        @Composable {
            // The column has 16dp padding around it and 12dp between every child, so labels and
            // prices are evenly spaced, and all children align to the start edge.
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Comparison: built-in LineThrough (centers the line, hides the dash)
                Text(
                    text = "Built-in LineThrough (centered, hides the dash):",
                    color = AppTheme.colors.labelColor(),
                    style = AppTheme.typography.labelStyle(),
                )
                // Builds a plain TextStyle instead of the theme typography, so only the 16sp size
                // and the LineThrough decoration apply to this price.
                Text(
                    text = "₪25 - ₪40",
                    color = AppTheme.colors.priceColor(),
                    style = TextStyle(
                        fontSize = 16.sp,
                        textDecoration = TextDecoration.LineThrough,
                    ),
                )

                // Custom TextStrikethrough: 2dp upward shift keeps the dash visible
                Text(
                    text = "TextStrikethrough default (2dp upward):",
                    color = AppTheme.colors.labelColor(),
                    style = AppTheme.typography.labelStyle(),
                )
                // TextStrikethrough takes fontSize directly rather than a TextStyle. The 16sp
                // matches the built-in sample so both are compared at the same size.
                TextStrikethrough(
                    text = "₪45 - ₪40",
                    color = AppTheme.colors.priceColor(),
                    fontSize = 16.sp,
                )

                // Single price
                Text(
                    text = "Single price:",
                    color = AppTheme.colors.labelColor(),
                    style = AppTheme.typography.labelStyle(),
                )
                // A single price with no range dash, showing the custom strikethrough on text
                // without a separator.
                TextStrikethrough(
                    text = "₪325",
                    color = AppTheme.colors.priceColor(),
                    fontSize = 16.sp,
                )
            }
        }
}
