/*
 * Builds a flat top app bar with a title and a back-arrow button, taking its colors and title
 * style from the app theme and leaving back navigation to the caller.
 */
package com.veldevia.android.redesign.ui.inviteFriends.composeables

import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import unnamed.AppColors
import unnamed.AppTypography

/**
 * Only the bar color can be overridden; the title text and arrow tint stay onBackground, so a
 * custom backgroundColor must contrast with it.
 */
@Composable
fun AppBar(
    title: String,
    backgroundColor: Color = AppColors.background(),
    onBackPressed: () -> Unit,
) {

    // systemBarsPadding keeps the bar clear of the system bars, and zero elevation drops the
    // shadow.
    TopAppBar(
        title = {
            Text(
                text = title,
                color = AppColors.onBackground(),
                style = AppTypography.appBarTitle()
            )
        },
        modifier = Modifier.systemBarsPadding(),
        navigationIcon = {
            IconButton(
                content = {
                    Icon(
                        painter = painterResource(id = com.veldevia.android.R.drawable.width_24dp_arrowback_24dp),
                        contentDescription = null,
                        tint = AppColors.onBackground()
                    )
                },
                onClick = onBackPressed
            )
        },
        backgroundColor = backgroundColor,
        elevation = 0.dp
    )
}
