/*
 * Shows a mandatory-pickup banner and opens a popup when the banner is tapped, both only when the
 * current ride's pickup location is marked as a mandatory pickup order. The banner's onClick
 * pushes into clickSubject, and the second chain in activate turns those clicks into a popup
 * request. Banner text is filled once per activation, but each popup reads the newest ride and
 * settings, so the two can differ if the ride changes later.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.IconContent
import com.veldevia.gettdesign.R
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActivityDialogRequest
import unnamed.BannerState
import unnamed.RaiseBottomSheetParams
import unnamed.UserSessionManager

@StabilityInferred(parameters = 0)
class MandatoryPickupInfoDrawerViewModel(private val userManagementRepository: UserSessionManager) :
    BaseDrawerViewModel() {

    /**
     * Bridges the banner callback into Rx; as a PublishSubject it does not replay, so taps before
     * activate subscribes are lost.
     */
    private val clickSubject = PublishSubject.create<Unit>()

    val uiState = BannerState(
        isVisible = true,
        onClick = { clickSubject.onNext(Unit) }
    )

    override fun activate() {
        super.activate()

        // take(1) uses only the first ride emitted after activation; if settings have not emitted
        // yet, withLatestFrom drops that ride and the chain completes without ever filling the
        // banner.
        addDisposable(
            userManagementRepository.rideEntityStream().take(1)
                .withLatestFrom(userManagementRepository.userSettingsStream())
                .filter { (ride, _) -> ride.pickupLocation?.isMandatoryPickupOrder == true }
                .map { (ride, settings) ->
                    val title = settings.mandatoryPickupInfo.title
                    // A ride without fleet instructions gives an empty subtitle rather than hiding
                    // the banner.
                    val subtitle = ride.fleetPickupInstructions ?: ""
                    title to subtitle
                }
                .subscribe { (title, subtitle) ->
                    uiState.isVisible.value = true
                    uiState.icon.value = IconContent.IconRes(R.drawable.ic_human_person_hail)
                    // The settings title goes into the header slot, while the ride's instructions
                    // go into the title slot on the next line.
                    uiState.header.value = NativeText.Simple(title)
                    uiState.title.value = NativeText.Simple(subtitle)
                }
        )

        // Taps are throttled, and any tap that comes before both the ride and the settings streams
        // have emitted is dropped.
        addDisposable(
            clickSubject.throttleOnClick()
                .withLatestFrom(
                    userManagementRepository.rideEntityStream(),
                    userManagementRepository.userSettingsStream()
                )
                .filter { (_, ride, _) -> ride.pickupLocation?.isMandatoryPickupOrder == true }
                .subscribe { (_, ride, settings) ->
                    val data = PopUpData()
                    data.title = settings.mandatoryPickupInfo.title
                    data.bodyText = ride.fleetPickupInstructions ?: ""
                    data.negativeBtnText = settings.mandatoryPickupInfo.buttonText
                    // The popup reuses the banner's settings title and ride instructions, and
                    // settings provide the negative button text.
                    composeState.openXmlBottomSheet(
                        ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(data, 0))
                    )
                }
        )
    }
}
