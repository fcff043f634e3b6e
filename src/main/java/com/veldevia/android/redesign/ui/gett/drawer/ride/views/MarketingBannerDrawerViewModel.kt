/*
 * Runs a marketing opt-in banner whose callbacks feed two PublishSubjects that activate turns into
 * Rx chains. Title and subtitle mirror the user settings. A subscribe tap sends a push
 * subscription, plus an e-mail one when the user has an e-mail address, and on success shows a
 * confirmation toast. A close tap stores the ride id as a dismissed banner and logs analytics.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.marketing.UpdateMarketingSubscriptionsRequest
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.toNativeText
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActivityEffect
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.MarketingBannerState
import unnamed.MarketingSubscriptionsUpdater
import unnamed.UpdateResult
import unnamed.UserSessionManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
@StabilityInferred(parameters = 0)
class MarketingBannerDrawerViewModel(
    private val userManagementRepository: UserSessionManager,
    private val marketingRepository: MarketingSubscriptionsUpdater,
) : BaseDrawerViewModel() {

    /**
     * Each subject receives one Unit per tap from bannerState's lambdas and emits nothing until
     * activate subscribes.
     */
    private val subscribeClickSubject = PublishSubject.create<Unit>()
    private val closeClickSubject = PublishSubject.create<Unit>()

    val bannerState = MarketingBannerState(
        onSubscribe = mutableStateOf<() -> Unit>({ subscribeClickSubject.onNext(Unit) }),
        onClose = mutableStateOf<() -> Unit>({ closeClickSubject.onNext(Unit) })
    )

    override fun activate() {
        super.activate()

        // distinctUntilChanged skips redrawing the title when settings emit with only other fields
        // changed.
        addDisposable(
            userManagementRepository.userSettingsStream()
                .map { it.marketingBannerTitle }
                .distinctUntilChanged()
                .subscribe { title ->
                    bannerState.title.value = title.toNativeText()
                }
        )

        addDisposable(
            userManagementRepository.userSettingsStream()
                .map { it.marketingBannerOptInTitle }
                .distinctUntilChanged()
                .subscribe { subtitle ->
                    bannerState.subtitle.value = subtitle.toNativeText()
                }
        )

        // switchMap drops the result of an update still in flight when a newer throttled tap
        // arrives; the analytics event is sent on every tap, before the request.
        val confirmation = subscribeClickSubject.throttleOnClick().withLatestFrom(
            userManagementRepository.userSettingsStream()
        ).switchMap { (_, settings) ->
            AnalyticsEventTracker.getInstance().trackRadarBannerButtonClicked(
                "clicked",
                AppProfile.getInstance().dismissedMarketingBanners.size
            )
            // Push is always requested, so the list holds one or two entries.
            val subscriptions = arrayListOf(
                UpdateMarketingSubscriptionsRequest.Subscription(
                    true,
                    UpdateMarketingSubscriptionsRequest.Provider.PUSH
                )
            )
            // E-mail subscription only when the user has an e-mail address
            if (settings.user?.email.isNotNullOrEmpty()) {
                subscriptions.add(
                    UpdateMarketingSubscriptionsRequest.Subscription(
                        true,
                        UpdateMarketingSubscriptionsRequest.Provider.EMAIL
                    )
                )
            }
            // retry(3) resubscribes to the update up to three more times after an error, and then
            // the error ends the confirmation stream.
            marketingRepository.updateSubscriptionsWithErrorHandling(subscriptions).retry(3)
        }.observeOn(AndroidSchedulers.mainThread())

        // Nothing above runs until this subscription, because confirmation is only assembled, not
        // subscribed, before this point; results arrive on the main thread because of the
        // observeOn above.
        addDisposable(
            confirmation
                .withLatestFrom(userManagementRepository.userSettingsStream())
                .doOnNext {
                    val (_, settings) = it
                    // Only a Success result shows the toast; any other result passes through
                    // silently.
                    if (it.first is UpdateResult.Success) {
                        AnalyticsEventTracker.getInstance().trackRadarConfirmationAppears()
                        composeState.showToast(
                            ActivityEffect(
                                NativeText.Simple(settings.marketingBannerOptInConfirmationMessage),
                                0
                            )
                        )
                    }
                }
                .subscribe()
        )

        // The dismissal is stored under the ride id's string form before the analytics call, so
        // the size logged is read after that add.
        addDisposable(
            closeClickSubject.throttleOnClick()
                .withLatestFrom(userManagementRepository.rideIdStream())
                .doOnNext { (_, rideId) ->
                    AppProfile.getInstance().addDismissedMarketingBanner(rideId.toString())
                    AnalyticsEventTracker.getInstance().trackRadarBannerButtonClicked(
                        "closed",
                        AppProfile.getInstance().dismissedMarketingBanners.size
                    )
                }
                .subscribe()
        )
    }

    override fun deactivate() {
        super.deactivate()
        // The banner is marked visible again whenever the view model is deactivated.
        bannerState.visible.value = true
    }
}
