/*
 * Shows a driver's rating as a 16.dp star icon followed by the rating text in one row, with no
 * background. The text appears only when state.rating holds a non-null value, so a missing rating
 * leaves just the star.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.DriverRatingBoxState

@Composable
fun DriverRatingBox(state: DriverRatingBoxState){
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Padding comes after size, so the star is drawn inside the 16.dp box less 1.dp at the
        // bottom. The offset then shifts it 1.dp left without changing the row's layout size.
        Image(
            painter = painterResource(R.drawable.ic_shape_star_full),
            contentDescription = "",
            modifier = Modifier
                .size(16.dp)
                .padding(bottom = 1.dp)
                .offset(x = (-1).dp, y = (0).dp)
        )
        // Only null is checked here, so an empty string still renders a Text that takes up its
        // 2.dp start padding. DriverPhotoWithRating hides the pill in that case.
        if(state.rating.value !=null){
            Text(
                modifier = Modifier
                    .padding(start = 2.dp),
                text = state.rating.value!!,
                color = AppTheme.colors.ratingTextColor(),
                style = AppTheme.typography.ratingBoxText()
            )
        }

    }
}

@Preview
@Composable
fun DriverRatingBoxPreview(){
    GettThemePreview {
    }
}
