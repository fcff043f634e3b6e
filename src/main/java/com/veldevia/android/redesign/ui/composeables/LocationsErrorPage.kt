/*
 * Draws a full-screen error page with a centred illustration, a single-line title and a
 * single-line body, plus a primary call-to-action button pinned to the bottom. The button's
 * callback does something only when state.onClick is non-null. It then passes that value to the
 * function returned by state.getResource(). If either of them is null, a tap does nothing.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.R
import unnamed.AppTheme
import unnamed.LocationsErrorState

@Composable
fun LocationsErrorPage(state: LocationsErrorState, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Align.Center centres the padded box, so the 32dp bottom padding lifts the visible
        // content 16dp above the middle of the screen.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(bottom = 32.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription marks the illustration as decorative, so accessibility
            // services skip it.
            Image(
                painter = painterResource(R.drawable.illustration_generic_broken_error),
                contentDescription = null,
                modifier = Modifier.size(width = 196.dp, height = 98.dp),
            )

            // With maxLines = 1 and Ellipsis, a long translated title is cut off with a trailing
            // ellipsis rather than wrapping.
            Text(
                text = stringResource(com.veldevia.android.R.string.general_pop_up_dialog_general_error_title),
                color = AppTheme.colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.title
            )

            Text(
                text = stringResource(com.veldevia.android.R.string.general_pop_up_dialog_general_error_body),
                color = AppTheme.colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.body
            )
        }

        // The button is declared after the Column, so Box draws it on top of the column wherever
        // the two overlap at the bottom.
        CtaBtn(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
            state = CtaButtonState.Builder.build(
                type = CtaButtonType.Primary,
                text = NativeText.Resource(com.veldevia.android.R.string.general_pop_up_dialog_general_error_body),
                loadingParamsOnClick = CtaContentState.Loading,
                callback = {
                    state.onClick?.let {
                        // Both the handler and the resolved function are optional, and a tap with
                        // either missing is silently ignored.
                        state.getResource()?.invoke(it)
                    }
                })
        )

    }
}

/**
 * The preview passes a default LocationsErrorState. The ResourceType lint check is suppressed for
 * this function.
 */
@SuppressLint("ResourceType")
@Preview
@Composable
private fun PreviewLocationsErrorPage() {
    LocationsErrorPage(LocationsErrorState())
}
