package com.veldevia.android.redesign.ui.driverdetails

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.gettdesign.R

import unnamed.ImageParams
import unnamed.DriverPhotoHeaderState
import unnamed.RideDetailsListItemState
import unnamed.MetaInfoSectionState
import unnamed.DriverDetailsScreenState
import unnamed.DriverDetailsContentState

/**
 * This lambda calls remember, so it only works when invoked inside a composition. The back handler
 * starts as null, while the report handler is a remembered no-op that stays the same instance
 * across recompositions. The metadata list is shown in the order built here, with each item
 * pairing a label with its value.
 */
private val driverDetailsFullScreenPreview: @Composable () -> Unit = {
    val scope = DriverDetailsScreenState(
        driverPhotoHeaderState = DriverPhotoHeaderState(
            onBackClick = mutableStateOf<(() -> Unit)?>(null),
            onReportClick = mutableStateOf(remember<() -> Unit> { {} })
        ),
        driverDetailsContentState = DriverDetailsContentState(
            name = mutableStateOf("Alex Carter".toNativeText()),
            rating = mutableStateOf("4.75"),
            photoUrl = mutableStateOf(null),
            ctaButtonState = mutableStateOf(
                CtaButtonState(
                    mutableStateOf(CtaButtonType.SecondaryOutline),
                    icon = mutableStateOf(ImageParams(resId = R.drawable.ic_object_telephone)),
                    text = mutableStateOf("Call Driver".toNativeText())
                )
            )
        ),
        metaInfoSectionState = MetaInfoSectionState(
            mutableStateOf(
                listOf(
                    RideDetailsListItemState(
                        mutableStateOf("Plate number".toNativeText()),
                        mutableStateOf(NativeText.Simple("KO67 BOU"))
                    ),
                    RideDetailsListItemState(
                        mutableStateOf("Car model".toNativeText()),
                        mutableStateOf(NativeText.Simple("Kia Optima"))
                    ),
                    RideDetailsListItemState(
                        mutableStateOf("Driver license".toNativeText()),
                        mutableStateOf(NativeText.Simple("PHL 56608"))
                    ),
                    RideDetailsListItemState(
                        mutableStateOf("Provided by".toNativeText()),
                        mutableStateOf(NativeText.Simple("Free Now"))
                    ),
                    RideDetailsListItemState(
                        mutableStateOf("Joined".toNativeText()),
                        mutableStateOf(NativeText.Simple("01/06/2016"))
                    )
                )
            )
        )
    )
    DriverDetailsScreen(driverDetailsScreenState = scope)
}
/**
 * As with the other getters, every read returns the one stored lambda, so callers never get a new
 * instance.
 */
val DriverDetailsFullScreenPreview get() = driverDetailsFullScreenPreview
