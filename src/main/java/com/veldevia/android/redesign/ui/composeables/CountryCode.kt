package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import unnamed.AppTheme

/**
 * Rounded pill with an optional image and single-line text. It is clickable only while
 * state.enabled holds true.
 */
@Composable
fun CountryCode(
    state: CountryCodeState,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val backgroundColor = AppTheme.colors.surface

    val enabled = state.enabled.value
    val imageRec = state.flagResource.value

    // Clip comes before clickable so the press indication stays inside the rounded corners.
    // Padding comes after it so the 9dp sides are still tappable. The 60dp minimum includes that
    // padding.
    val rowModifier = modifier
        .widthIn(min = 60.dp) // Set a minimum width
        .background(backgroundColor, shape = RoundedCornerShape(8.dp)) // Apply rounded corners
        .clip(RoundedCornerShape(8.dp)) // Ensure content is clipped to the rounded corners
        .clickable(enabled = enabled) { state.onClick.value.invoke() }
        .padding(start = 9.dp, end = 9.dp)

    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Center, // Center the items horizontally
        verticalAlignment = Alignment.CenterVertically // Center the items vertically
    ) {
        // Check if the imageRes is valid (non-zero)
        if (imageRec != 0) {
            // Android never assigns resource id 0, so 0 here means no image.
            Image(
                painter = painterResource(id = imageRec),
                contentDescription = null, // No description for the image
                modifier = Modifier.padding(end = 10.dp) // Space between image and text
            )
        }

        // Extract and display the text
        val textToDisplay = state.code.value.toCharSequence(context)
        // Text direction is forced left-to-right so the characters keep their order inside an RTL
        // layout.
        Text(
            text = textToDisplay,
            style = AppTheme.typography.body.copy(textDirection = TextDirection.Ltr),
            color = AppTheme.colors.textPrimary,
            maxLines = 1,
        )
    }
}
