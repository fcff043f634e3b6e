/*
 * Holds a single composable content lambda that stacks several Banner variations in a Column, so
 * these banner setups can be shown together from one object-level value. Each BannerState is built
 * first and then filled through apply, which writes the icon and title values, and sometimes the
 * header value, after construction.
 */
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
     * Four banners stacked top to bottom, each with a different mix of icon, header, title and
     * click handler.
     */
    val lambda392382939 = composableLambdaInstance(-392382939, false) @Composable {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Only this first state is wrapped in remember, so it survives recomposition; the
            // other three BannerState objects are created anew every time the column recomposes.
            Banner(state = remember {
                BannerState(isVisible = true, onClick = {}).apply {
                    // The icon is a text icon whose text sits in its own mutableStateOf, so that
                    // text is held as state apart from the banner's icon value.
                    icon.value = IconContent.TextIcon(TextIconState(mutableStateOf(NativeText.Simple("235252"))))
                    title.value = NativeText.Simple("Show code to driver")
                }
            })

            Banner(
                state = BannerState(isVisible = true).apply {
                    icon.value = IconContent.IconRes(R.drawable.ic_navigation_route_with_stop)
                    title.value = NativeText.Simple("Driver is completing another ride")
                }
            )

            Banner(
                state = BannerState(isVisible = true, onClick = {}).apply {
                    icon.value = IconContent.IconRes(R.drawable.ic_information_info_boxed)
                    header.value = NativeText.Simple("Untraceable ride")
                    title.value = NativeText.Simple("This ride is untraceable")
                },
            )

            Banner(
                state = BannerState(isVisible = true, onClick = {}).apply {
                    icon.value = IconContent.IconRes(R.drawable.ic_information_info_boxed)
                    title.value = NativeText.Resource(com.veldevia.android.R.string.proof_of_delivery_explanation)
                },
            )
        }
    }
}
