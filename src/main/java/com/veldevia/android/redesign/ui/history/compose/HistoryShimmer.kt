/*
 * Draws a placeholder card for a ride-history entry: a header row, a title bar and two route
 * steps, each step drawn by HistoryRideShimmerStep. One brush from shimmerBrush is made in
 * HistoryRideShimmerItem and passed down, so every placeholder shape paints with the same brush
 * instance. The whole tree runs under a layout direction chosen by isRTL, so Start, End and
 * SpaceBetween flip for right-to-left. PreviewShimmer renders the item for the tooling preview.
 */
package com.veldevia.android.redesign.ui.history.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.ui.composeables.isRTL
import com.veldevia.gettdesign.theme.GettTheme
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme

@Composable
fun HistoryRideShimmerItem() {
    // Set before any layout so every row, arrangement and the BottomEnd alignment below mirror
    // together when isRTL returns true.
    val layoutDirection = if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr
    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
        // Created once and reused by all placeholders, including both HistoryRideShimmerStep
        // calls, so the shapes share one brush rather than each building its own.
        val brush = shimmerBrush()

        GettTheme {
            // A Box stacks its children, so the Column and the 24dp square after it overlap, with
            // the square drawn over the card's bottom end corner.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(paddingSurfaceXL)
                    .wrapContentHeight(),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    // Row 1
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // SpaceBetween pushes this block and the next 64x24dp block to opposite
                        // edges of the row.
                        Box(
                            modifier = Modifier
                                .width(64.dp)
                                .height(24.dp)
                                .background(brush, RoundedCornerShape(6.dp))
                        )
                        Box(
                            modifier = Modifier
                                .width(64.dp)
                                .height(24.dp)
                                .background(brush, RoundedCornerShape(6.dp))
                        )
                    }

                    Spacer(modifier = Modifier.fillMaxWidth().height(12.dp))

                    Box(
                        modifier = Modifier
                            .width(120.dp)
                            .height(21.dp)
                            .background(brush, RoundedCornerShape(6.dp))
                    )

                    Spacer(modifier = Modifier.fillMaxWidth().height(16.dp))

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // History Ride Step Shimmer (1st Step)
                        HistoryRideShimmerStep(brush)

                        // Together with the 12dp divider and the second 14dp spacer, this
                        // separates the two steps by 14 + 12 + 14 = 40dp.
                        Spacer(modifier = Modifier.height(14.dp))

                        // Vertical Divider
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 11.dp)
                                .background(
                                    color = AppTheme.colors.divider,
                                    shape = RoundedCornerShape(1.dp)
                                )
                                .width(2.dp)
                                .height(12.dp)
                        )

                        // The divider before this spacer has 11dp padding on each side around its
                        // 2dp width, so it takes 11 + 2 + 11 = 24dp and sits centred under the
                        // 24dp step square; it uses the theme divider colour, not the brush.
                        Spacer(modifier = Modifier.height(14.dp))

                        // History Ride Step Shimmer (2nd Step)
                        HistoryRideShimmerStep(brush)
                    }
                }

                // Bottom-right placeholder
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.BottomEnd)
                        .background(brush, RoundedCornerShape(6.dp))
                )
            }
        }
    }
}

/**
 * Draws one route step: a 24dp square, a 20dp gap, then two stacked text bars, using the caller's
 * brush so it matches the rest of the card.
 */
@Composable
fun HistoryRideShimmerStep(brush: Brush) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The per-child CenterVertically overrides the Row's Top alignment, so the square centres
        // against the text column, which is 21 + 4 + 18 = 43dp tall.
        Box(
            modifier = Modifier
                .width(24.dp)
                .height(24.dp)
                .align(Alignment.CenterVertically)
                .background(brush, RoundedCornerShape(6.dp))
        )
        Spacer(modifier = Modifier.width(20.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A 240dp bar over a 180dp bar gives two lines of differing length.
            Box(
                modifier = Modifier
                    .width(240.dp)
                    .height(21.dp)
                    .background(brush, RoundedCornerShape(6.dp))
            )
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(4.dp))
            Box(
                modifier = Modifier
                    .width(180.dp)
                    .height(18.dp)
                    .background(brush, RoundedCornerShape(6.dp))
            )
        }
    }
}

/**
 * Wraps the item in GettThemePreview for tooling; the item still applies its own GettTheme inside.
 */
@Preview
@Composable
fun PreviewShimmer() {
    GettThemePreview {
        HistoryRideShimmerItem()
    }
}
