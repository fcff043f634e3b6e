/*
 * Renders a small rounded chip from a ChipItem and shows one kind of content in it, picked by
 * priority: an overflow icon, a remote image or the text label. Taps go to the item's onClick
 * through gettClick, with indication set to null. Url loads the image with Coil and reports each
 * success or error through onImageResult. On error it switches to Title, which shortens long
 * labels and capitalizes the first character.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import java.util.Locale
import unnamed.AppTheme
import unnamed.ChipItem

@Composable
fun Chip(
    state: ChipItem,
) {
    Box(
        modifier = Modifier
            .height(28.dp)
            .widthIn(min = 24.dp, max = 100.dp)
            .background(
                color = AppTheme.colors.background,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(6.dp)
            .gettClick(indication = null) {
                state.onClick()
            },
        contentAlignment = Alignment.Center
    ) {
        // Branch order sets the priority, so ellipsis wins even when imageUrl or text is set. If
        // all three are false or empty, the chip stays an empty rounded box.
        when {
            state.ellipsis -> {
                Ellipsize()
            }

            !state.imageUrl.isNullOrEmpty() -> {
                Url(state)
            }

            state.text.isNotEmpty() -> {
                Title(state.text)
            }
        }
    }
}

/**
 * Labels longer than 14 characters are cut to 11 and get "..." added. A 15-character label
 * therefore ends up exactly 14 characters long, and a 14-character label is kept as it is.
 */
private const val MAX_TEXT_LABEL_LENGTH = 14
private const val MAX_TEXT_LABEL_WITH_ELLIPSIZE_LENGTH = 11

@Composable
private fun Ellipsize() = Image(
    painter = painterResource(id = R.drawable.ic_operation_more),
    contentDescription = ""
)

@Composable
private fun Title(text: String) {
    // slice is safe here because this branch only runs when the length exceeds 14, so indices 0 to
    // 10 always exist.
    val updatedText =
        if (text.length > MAX_TEXT_LABEL_LENGTH) "${text.slice(0 until MAX_TEXT_LABEL_WITH_ELLIPSIZE_LENGTH)}..." else text
    // Only a lowercase first character is changed, using the default locale, so "title" becomes
    // "Title". An empty string stays empty.
    val firstCharUppercaseText = updatedText.replaceFirstChar {
        if (it.isLowerCase()) it.titlecase(
            Locale.getDefault()
        ) else it.toString()
    }
    Box(
        modifier = Modifier
            .wrapContentWidth()
            .height(60.dp)
            .background(
                color = AppTheme.colors.background,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(6.dp),
        contentAlignment = Alignment.Center
    ) {}
    Text(
        text = firstCharUppercaseText,
        color = AppTheme.colors.textPrimary,
        style = AppTheme.typography.body
    )
}

@Composable
private fun Url(item: ChipItem) {
    val imageLoadState = remember { mutableStateOf(false) }
    // The flag is remembered across recompositions, so after one failed load the chip keeps
    // showing the text. It does not retry the image.
    val showImage = remember { mutableStateOf(true) }

    if (showImage.value) {
        val imagerRequestBuilder = ImageRequest.Builder(LocalContext.current)
            .data(item.imageUrl)
            .crossfade(true)

        // onError sets showImage to false, which recomposes this function into the Title branch.
        // onImageResult runs on both success and error, so the caller learns of every outcome.
        AsyncImage(
            model = imagerRequestBuilder.build(),
            contentDescription = "",
            fallback = ColorPainter(Color.Transparent),
            onSuccess = {
                item.onImageResult()
            },
            onError = {
                showImage.value = false
                item.onImageResult()
            },
            contentScale = ContentScale.Fit
        )
    } else if (!showImage.value) {
        Title(item.text)
    }
}

/**
 * Three previews cover the ellipsis, text and image branches inside GettThemePreview.
 */
@Preview
@Composable
private fun ChipPreviewEllipsize() {
    GettThemePreview {
        Chip(ChipItem(text = "More", ellipsis = true))
    }
}

@Preview
@Composable
private fun ChipPreviewTitle() {
    GettThemePreview {
        Chip(ChipItem(text = "Title"))
    }
}

@Preview
@Composable
private fun ChipPreviewUrl() {
    GettThemePreview {
        Chip(ChipItem(text = "Title", imageUrl = "https://images.example/chip.png"))
    }
}
