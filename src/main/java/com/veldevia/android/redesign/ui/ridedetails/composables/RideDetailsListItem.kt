/*
 * Draws one row of a ride details list from a RideDetailsListItemState whose fields are Compose
 * state holders, so the row recomposes whenever any of them changes. The item is either a thin
 * divider or a content row. A content row has an optional leading icon, a title, and an optional
 * small icon beside either plain or annotated body text. RideDetailsListItemPreview shows how a
 * state is built.
 */
package com.veldevia.android.redesign.ui.ridedetails.composables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.R
import unnamed.AppTheme
import unnamed.RideDetailsListItemState

/**
 * When isDivider is true, the row draws only the divider and ignores the title, content and icons.
 * Otherwise it draws the icon, title and content described below.
 */
@Composable
fun RideDetailsListItem(state: RideDetailsListItemState) {
    val context = LocalContext.current

    if (state.isDivider.value) {
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 10.dp),
            thickness = 1.dp,
            color = AppTheme.colors.divider
        )
    } else {
        // Merging descendant semantics makes accessibility services treat the whole row as one
        // element, so the title and content are announced together.
        Row(
            modifier =
                Modifier
                    .background(AppTheme.colors.surface)
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 10.dp, bottom = 10.dp, end = 16.dp)
                    .semantics(mergeDescendants = true) {},
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // An icon id of zero or below draws no image, so zero marks an item without a leading
            // icon. The title column then starts directly at the 24dp start padding.
            if (state.icon.value > 0) {
                // CenterVertically overrides the row's Top alignment for this image only. Padding
                // comes before size, so the image stays 24dp with an 18dp gap after it.
                Image(
                    painter = painterResource(id = state.icon.value),
                    contentDescription = "",
                    modifier =
                        Modifier
                            .padding(end = 18.dp)
                            .size(24.dp)
                            .align(Alignment.CenterVertically)
                )
            }

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = state.title.value.toCharSequence(context),
                    style = AppTheme.typography.label,
                    color = AppTheme.colors.textSecondary
                )

                Row(
                    modifier = Modifier.padding(top = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // As with the leading icon, an id of zero or below means no content icon.
                    if (state.contentIcon.value > 0) {
                        // Size is applied before padding here, so the 4dp end padding falls inside
                        // the 20dp box. The drawable is drawn 16dp wide, not 20dp.
                        Image(
                            painter = painterResource(id = state.contentIcon.value),
                            contentDescription = "",
                            modifier =
                                Modifier
                                    .size(20.dp)
                                    .padding(end = 4.dp)
                                    .align(Alignment.CenterVertically)
                        )
                    }

                    val contentText = state.content.value.toCharSequence(context)
                    // The annotated string is built even when the plain text is used. If both
                    // texts are empty, the inner row shows only the content icon, if any.
                    val annotatedText = state.getAnnotatedString()
                    // Plain content text takes precedence over the annotated variant
                    if (contentText.isNotEmpty()) {
                        Text(
                            text = contentText,
                            style = AppTheme.typography.body,
                            color = AppTheme.colors.textPrimary
                        )
                    } else if (annotatedText.text.isNotEmpty()) {
                        Text(
                            text = annotatedText,
                            style = AppTheme.typography.body,
                            color = AppTheme.colors.textPrimary
                        )
                    }
                }
            }
        }
    }
}

/**
 * Creating mutableStateOf outside remember is flagged by lint, which the suppression silences for
 * this preview. Because isDivider is true here, the preview renders just the divider. The title,
 * content and airplane icon are not drawn.
 */
@Preview
@SuppressLint("UnrememberedMutableState")
@Composable
fun RideDetailsListItemPreview() {
    RideDetailsListItem(
        state =
            RideDetailsListItemState(
                title = mutableStateOf(NativeText.Simple("Note to driver")),
                content = mutableStateOf(NativeText.Simple("I'm wearing a red jacket")),
                isDivider = mutableStateOf(true),
                icon = mutableIntStateOf(R.drawable.ic_object_airplane)
            )
    )
}
