package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.R

import unnamed.BannerState
import unnamed.TextIconState

@Suppress("TestFunName")
internal object ComposableSingletonsBanner {
    /**
     * Four banners stacked top to bottom, each with a different mix of icon, title, dismissible
     * flag and click handler.
     */
    val lambda392382939 = composableLambdaInstance(-392382939, false) @Composable {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Only this state is held by remember, so this BannerState and its MutableStates
            // survive recomposition; the banners below get fresh state objects whenever this
            // lambda recomposes.
            Banner(state = remember {
                BannerState(
                    visible = mutableStateOf(true),
                    icon = mutableStateOf(BannerIcon.TextIcon(TextIconState(mutableStateOf(NativeText.Simple("235252"))))),
                    text = mutableStateOf(NativeText.Simple("Show code to driver")),
                    onClick = {})
            })

            Banner(
                state = BannerState(
                    visible = mutableStateOf(true),
                    icon = mutableStateOf(BannerIcon.IconRes(R.drawable.ic_navigation_route_with_stop)),
                    text = mutableStateOf(NativeText.Simple("Driver is completing another ride")),
                )
            )

            Banner(
                state = BannerState(
                    visible = mutableStateOf(true),
                    icon = mutableStateOf(BannerIcon.IconRes(R.drawable.ic_information_info_boxed)),
                    title = mutableStateOf(NativeText.Simple("Untraceable ride")),
                    text = mutableStateOf(NativeText.Simple("This ride is untraceable")),
                    dismissible = true,
                    onClick = {}
                ),
            )

            // Fully qualified because the imported R is the design module's, which supplies the
            // drawables; this string comes from the app module's R.
            Banner(
                state = BannerState(
                    visible = mutableStateOf(true),
                    icon = mutableStateOf(BannerIcon.IconRes(R.drawable.ic_information_info_boxed)),
                    text = mutableStateOf(NativeText.Resource(com.veldevia.android.R.string.proof_of_delivery_explanation)),
                    onClick = {}
                ),
            )
        }
    }
}
