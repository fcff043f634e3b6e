package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.LottieDynamicProperties
import com.airbnb.lottie.compose.LottieDynamicProperty
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.veldevia.gettdesign.R
import unnamed.AppTheme
import unnamed.ImageLoaderHolder2
import coil.request.ImageRequest
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.LottieProperty
import coil.size.Size as PixelSize

/**
 * Composable function to display a GIF image.
 *
 * @param modifier Modifier to be applied to the image.
 * @param imageRes Resource ID of the GIF image to display.
 */
@Composable
fun GifImage(
    modifier: Modifier = Modifier,
    @DrawableRes imageRes: Int
) {
    val context = LocalContext.current

    // The loader comes from a shared holder instead of being built here, so each recomposition
    // does not construct a new loader.
    val imageLoader = ImageLoaderHolder2.getImageLoader(context)
    // The request is only built at the painter call, so each recomposition passes a freshly built
    // request for the same resource.
    val request = ImageRequest.Builder(context)
        .data(imageRes)
        .size(PixelSize.ORIGINAL)
    // contentDescription is null, so accessibility services treat the image as decorative.
    // fillMaxWidth follows the caller's modifier, so it fills whatever width that modifier leaves.
    Image(
        painter = rememberAsyncImagePainter(
            request.build(), imageLoader = imageLoader
        ),
        contentDescription = null,
        modifier = modifier.fillMaxWidth(),
    )
}


/**
 * A composable function to display a Lottie animation from a raw resource file.
 *
 * @param modifier Modifier to be applied to the animation.
 * @param rawRes The resource ID of the Lottie animation file. The animation file must be placed in the `res/raw` directory.
 * @param isPlaying Whether the animation should be playing. Default is `true`.
 * @param speed The playback speed of the animation. A value of 1.0 means normal speed. Only the initial value is used. Default is 1.0f.
 * @param restartOnPlay Whether the animation should restart from the beginning each time `isPlaying` changes from `false` to `true`. Default is `false`.
 * @param iterations The number of times the animation should loop. Set to [LottieConstants.IterateForever] to loop infinitely. Default is [LottieConstants.IterateForever].
 * @param tint The color used to tint the composition. If `null`, no tint is applied. Default is `null`.
 * @param keyPathName The name of the keypath to which the tint color will be applied. Default is `"Fill 1"`.
 *
 * @see rememberLottieComposition
 * @see animateLottieCompositionAsState
 * @see LottieAnimation
 */
@SuppressLint("RememberReturnType")
@Composable
fun LottieAnimationBox(
    modifier: Modifier = Modifier,
    @RawRes rawRes: Int,
    isPlaying: Boolean = true,
    speed: Float = 1.0f,
    restartOnPlay: Boolean = false,
    iterations: Int = LottieConstants.IterateForever,
    tint: Color? = null,
    keyPathName: String = "Fill 1"
) {
    // Load the Lottie composition from the raw resource file
    val compositionIsPlaying = remember(isPlaying) { mutableStateOf(isPlaying) }
    // Speed is remembered without a key, so only the first speed takes effect; later
    // values are ignored.
    val animationSpeed = remember { mutableStateOf(speed) }
    // composition.value stays null until the raw file is parsed, and nothing is drawn until then.
    val composition = rememberLottieComposition(LottieCompositionSpec.RawRes(rawRes))

    // Animate the Lottie composition
    val progress = animateLottieCompositionAsState(
        composition = composition.value,
        isPlaying = compositionIsPlaying.value,
        restartOnPlay = restartOnPlay,
        speed = animationSpeed.value,
        iterations = iterations,
    )

    // A null tint passes no dynamic properties, so the file's own colours show. The list is
    // recomputed only when tint changes.
    val dynamicProperties = if (tint != null)
        remember(tint) {
            LottieDynamicProperties(
                listOf(
                    LottieDynamicProperty(
                        property = LottieProperty.COLOR,
                        value = tint.toArgb(),
                        keyPath = KeyPath("**", keyPathName)
                    )
                )
            )
        } else null

    // Display the Lottie animation
    LottieAnimation(
        composition = composition.value,
        progress = { progress.value },
        modifier = modifier,
        dynamicProperties = dynamicProperties
    )
}

/**
 * contentAlignment is TopStart, but the child's own align(Center) overrides it.
 */
@Preview
@Composable
fun PreviewGiffImage() {
    Box(
        modifier = Modifier
            .padding(16.dp)
            .background(AppTheme.colors.background),
        contentAlignment = Alignment.TopStart,
    ) {
        GifImage(
            Modifier.align(Alignment.Center),
            R.drawable.illustration_no_history
        )
    }
}
