/*
 * Drives the loyalty program screen. On creation it takes the user state once, pairs it with the
 * latest user settings and turns the loyalty data into the rewards story, the congratulations text
 * and the badge in the shared view state. A null status closes the screen, and a valid one starts
 * a loyalty status request. Two subjects link the UI to the streams: moreInfoSubject fills the app
 * bar with an FAQ button or clears it, and refreshSubject, fired by the badge, opens a share
 * chooser. All subscriptions go through addDisposable.
 */
package com.veldevia.android.redesign.ui.loyalty

import android.app.Application
import android.content.Intent
import android.os.Bundle

import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.R
import com.veldevia.android.legacy.model.LoyaltyStatus
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.loyalty.composeables.LoyaltyState as LoyaltyBadgeState
import com.veldevia.android.redesign.ui.loyalty.composeables.LoyaltyScreenState
import com.veldevia.gettdesign.util.GettColorAsState

import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject

import unnamed.Address
import unnamed.AnalyticsEventTracker
import unnamed.ApiResult
import unnamed.AppProfile
import unnamed.ButtonItem
import unnamed.LoyaltyRewardsState
import unnamed.LoyaltyState
import unnamed.LoyaltyStatusLayout
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository

class LoyaltyProgramActivityViewModel(
    application: Application,
    private val userManagementRepository: UserManagementRepository,
    private val userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<LoyaltyScreenState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository,
) {
    /**
     * Carries whether to show the FAQ button (true only when no congratulations are shown) and the
     * address whose fields fill the FAQ sheet; applyLoyaltyStatus emits one value per processed
     * status.
     */
    private val moreInfoSubject: PublishSubject<Pair<Boolean, Address>> = PublishSubject.create()
    /**
     * Each emission starts one share flow; the only producer is the badge callback through
     * emitRefresh.
     */
    private val refreshSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * The title resource depends on the ApplicationSettings isIsrael flag, and the back action
     * goes through onBackClicked, which finishes the activity.
     */
    override fun createViewState(): LoyaltyScreenState {
        val state = LoyaltyScreenState()
        state.appBarState.value = AppBarState(
            title = mutableStateOf(NativeText.Resource(if (ApplicationSettings.getInstance().isIsrael) R.string.LoyaltyProgram_Title_IL else R.string.LoyaltyProgram_Title)),
            uiState = mutableStateOf(StatusVisibility.Shown),
            onBackAction = mutableStateOf(::onBackClicked),
        )
        state.hardwareBackPress.value = AppBarAction.AppBarClone
        return state
    }

    /**
     * Runs inside a stream map, so every call writes to the view state and AppProfile as a side
     * effect; returns null without touching either when there is no usable status.
     */
    private fun applyLoyaltyStatus(
        userLoyaltyData: LoyaltyState,
        userSettings: UserSettings
    ): LoyaltyStatus? {
        Logger.log("loadLoyaltyStatus")

        val statuses = userLoyaltyData.statuses
        val currentStatus = userLoyaltyData.currentStatus
        // Gives -1 when currentStatus is null or its id is not in the list; both cases close the
        // screen through the null return.
        val index = statuses.indexOfFirst { it.id == currentStatus?.id }
        val userAddress = userLoyaltyData.address ?: Address()

        // An early null here makes onCreate's missingStatus branch call onFinishActivity.
        if (currentStatus == null || statuses.isEmpty() || index == -1) {
            return null
        }

        Logger.log("loadLoyaltyStatus valid")
        // Congratulate when the status changed since the last visit or a status change is pending
        val congratsRequired =
            (statuses.isNotEmpty() && ((currentStatus.id != 0
                    && AppProfile.getInstance().loyaltyLastKnownStatusId != currentStatus.id)
                    || AppProfile.getInstance().pendingLoyaltyStatus != -1))

        viewState().rewardsStoryState.value = LoyaltyRewardsState(
            statuses,
            currentStatus,
            congratsRequired
        )
        // Street and city on two lines, with blanks for missing parts, and only when
        // congratulating; otherwise the text is cleared.
        viewState().congratulationsText.value = if (congratsRequired) NativeText.Simple("${userAddress.streetName ?: ""}\n${userAddress.cityName ?: ""}") else NativeText.Simple("")
        // The FAQ button and the congratulations exclude each other, so the app bar actions follow
        // congratsRequired.
        moreInfoSubject.onNext(Pair(!congratsRequired, userAddress))
        if (congratsRequired) {
            AnalyticsEventTracker.getInstance()
                .trackLoyaltyCongratulationsAppears(
                    currentStatus.id,
                    statuses.getOrNull(index - 1)?.id ?: -1
                )
        }

        // The last argument is true while "loyalty" is not yet in the user's seen features.
        val layoutParams = LoyaltyStatusLayout.Params(
            // The badge reads "<status name> <points> points" (as the side drawer's loyalty card),
            // with the points still needed for the next status in the drawer's template.
            currentStatus.name ?: "",
            currentStatus.points,
            currentStatus.imageUrl ?: "",
            currentStatus.pointsToNextStatus(statuses),
            userSettings.slideDrawerMedia?.loyaltyPointsToNextLevel ?: "",
            !userSettings.seenFeatures.contains("loyalty")
        )
        // For example, a title of "Gold" with 1200 points gives "Gold " followed by the points
        // template filled with "1200".
        val pointsText = NativeText.Multi(
            listOf<NativeText>(
                NativeText.Simple("${layoutParams.title} "),
                NativeText.Arguments(R.string.LoyaltyProgram_PointsTemplate, listOf(layoutParams.points.toString()))
            )
        )
        // A zero progress value hides the line; otherwise, for example, a template "%X% to go"
        // with 300 becomes "300 to go".
        val progressText = if (layoutParams.progressValue == 0) {
            NativeText.empty()
        } else {
            NativeText.Simple(layoutParams.progressTemplate.replace("%X%", layoutParams.progressValue.toString()))
        }
        // Same content as pointsText, prefixed by the current-status resource and using the
        // accessibility points template.
        val accessibilityText = NativeText.Multi(
            listOf<NativeText>(
                NativeText.Resource(R.string.current_loyalty_status),
                NativeText.Simple("${layoutParams.title} "),
                NativeText.Arguments(R.string.LoyaltyProgram_PointsTemplate_acc, listOf(layoutParams.points.toString()))
            )
        )
        // The badge's first callback is emitRefresh, which starts the share flow; the second does
        // nothing.
        viewState().badgeState.value = LoyaltyBadgeState.Data(
            pointsText,
            progressText,
            accessibilityText,
            currentStatus.imageUrl,
            ::emitRefresh,
            {}
        )

        // Saved after rendering, so a later visit with the same status and no pending change shows
        // no congratulations.
        AppProfile.getInstance().setLoyaltyLastKnownStatusId(currentStatus.id)
        AppProfile.getInstance().pendingLoyaltyStatus = -1

        return currentStatus
    }

    private fun onBackClicked() {
        Logger.log("on back clicked")
        viewState().onFinishActivity()
    }

    /**
     * Routes the badge action into the refresh stream so it can be combined with the latest
     * settings.
     */
    private fun emitRefresh() {
        refreshSubject.onNext(Unit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tracked once per onCreate, before any data arrives.
        AnalyticsEventTracker.getInstance().trackLoyaltyScreenAppears()

        // take(1) processes only the first user state. withLatestFrom drops that state if the
        // settings stream has not emitted yet, and in that case none of the status branches ever
        // fire.
        val statusAmendedUser = userManagementRepository
            .userStateStream()
            .take(1)
            .shareInScope()
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (userLoyaltyData, userSettings) ->
                val status = applyLoyaltyStatus(userLoyaltyData, userSettings)
                Pair(status != null, status)
            }
            .shareInScope()

        // The cast holds because the filter above lets through only non-null statuses.
        val validStatus = statusAmendedUser
            .filter { (_, status) -> status != null }
            .map { (_, status) -> status as LoyaltyStatus }
            .shareInScope()

        val missingStatus = statusAmendedUser
            .filter { (_, status) -> status == null }
            .shareInScope()

        // A PublishSubject drops values sent while it has no subscriber, so this subscription is
        // set up before the status streams are subscribed.
        addDisposable(
            moreInfoSubject.map { (showFaqButton, userAddress) ->
                Logger.log("showFaqButton show $showFaqButton")
                if (showFaqButton) {
                    arrayListOf(
                        ButtonItem(
                            com.veldevia.gettdesign.R.drawable.ic_information_info_boxed,
                            GettColorAsState.IconPrimary,
                            getApplication<Application>().getString(R.string.loyalty_menu_faq)
                        ) {
                            AnalyticsEventTracker.getInstance().trackLoyaltyFaqClicked()

                            // The sheet content comes from the address captured when the status
                            // was applied, with empty strings for missing fields.
                            val moreInfoBottomSheetEntity =
                                MoreInfoBottomSheetEntity(
                                    userAddress.regionName ?: "",
                                    null,
                                    userAddress.addressLine2 ?: "",
                                    userAddress.locality ?: "",
                                    false,
                                    0,
                                    CtaButtonType.SecondaryOutline
                                )
                            // The dialog callback only records the "got it" analytics event.
                            val moreInfoDialogState = DialogType.MoreInfoDialog(moreInfoBottomSheetEntity) {
                                AnalyticsEventTracker.getInstance().trackLoyaltyFaqGotIt()
                            }
                            viewState().setDialog(DialogState.Dialog(moreInfoDialogState))
                        }
                    )
                } else {
                    // An empty list clears any actions already shown in the app bar.
                    ArrayList<ButtonItem>()
                }
            }.subscribe { appBarAction ->
                viewState().appBarState.value.actions.value = appBarAction
            }
        )

        addDisposable(
            missingStatus
                .subscribe { viewState().onFinishActivity() }
        )

        addDisposable(
            validStatus
                .switchMap {
                    // switchMap would drop an earlier request if a new status arrived, though
                    // take(1) upstream allows at most one; the result is only logged.
                    userRepository.getUserLoyaltyStatus(userManagementRepository)
                }
                .subscribe { response ->
                    when (response) {
                        is ApiResult.Success -> Logger.log("loyalty update success")
                        is ApiResult.Failure -> Logger.log("loyalty update error")
                    }
                }
        )

        // Taps made before the settings stream emits are dropped by withLatestFrom; each remaining
        // tap is tracked for analytics, then opens the chooser.
        addDisposable(
            refreshSubject
                .withLatestFrom(userManagementRepository.userSettingsStream())
                .map { it.second }
                .doOnNext { settings ->
                    AnalyticsEventTracker.getInstance().trackLoyaltyShareButton(
                        "native_share",
                        settings.shareInfo.shareId,
                        settings.shareInfo.shareLink
                    )
                }
                .subscribe { settings ->
                    viewState().performActivityAction { baseActivity ->
                        val sharingIntent = Intent(Intent.ACTION_SEND)
                        // Plain text type, so the chooser offers text-sharing targets; a missing
                        // share text or subject becomes an empty extra.
                        sharingIntent.type = "text/plain"
                        sharingIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            settings.shareInfo.shareText ?: ""
                        )
                        sharingIntent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            settings.shareInfo.shareSubject ?: ""
                        )
                        // The chooser is started from the activity passed to
                        // performActivityAction, not from the view model's application context.
                        baseActivity.startActivity(Intent.createChooser(sharingIntent, "Choose your way"))
                    }
                }
        )
    }
}
