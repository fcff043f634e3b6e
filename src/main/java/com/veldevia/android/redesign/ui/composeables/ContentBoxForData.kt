package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import unnamed.ContentBoxData

/** The content box from the new-account screen's ContentBoxData (the same content as ContentBoxState). */
@Composable
fun ContentBox(data: ContentBoxData) {
    ContentBox(
        ContentBoxState(
            title = data.title,
            subtitlePrimary = data.subTitle1,
            subtitleSecondary = data.subTitle2,
            buttonText = data.actionText,
            buttonClick = data.actionButtonAction,
        )
    )
}
