/*
 * Builds the game screen's state from a ride-status stream and routes every back press through one
 * subject. The app-bar back action and the hardware back handler both push into backClicks.
 * onCreate waits for the first value of foregroundSubject and uses it to pick the status source.
 * It pairs each status with the latest game media from user settings and writes the pair into
 * GameScreenState. It also sends analytics once for the first status and once on each handled back
 * click.
 */
package com.veldevia.android.redesign.ui.game

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.GameMedia
import unnamed.GameScoreHolder
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PushRepository
import unnamed.RideStateFixtures
import unnamed.RideStateManager.RideUiState
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import io.reactivex.rxjava3.subjects.BehaviorSubject as ValueSubject

class GameActivityViewModel(
    application: Application,
    private val userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<GameActivityViewModel.GameScreenState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository,
) {

    /**
     * Has no buffer, so a click emitted before onCreate subscribes is lost.
     */
    val backClicks: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Only the first value is read (take(1)). True selects the RideStateFixtures sequence on the
     * io scheduler, and false selects the repository's live ride stream. Being a BehaviorSubject,
     * it still delivers a value set before onCreate subscribes.
     */
    val foregroundSubject: ValueSubject<Boolean> = ValueSubject.create()

    override fun createState() = GameScreenState().apply {
        appBarState.value = AppBarState(
            onBackAction = mutableStateOf({ backClicks.onNext(Unit) }),
            uiState = mutableStateOf(StatusVisibility.OnlyStatus),
        )
        // Makes the system back button behave the same as the app-bar back arrow.
        hardwareBackPress.value = AppBarAction.Manual { backClicks.onNext(Unit) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nothing flows until foregroundSubject emits, and switchMap runs only once because the
        // source is limited to one item.
        val rideStatus = foregroundSubject
            .take(1)
            .switchMap {
                if (it) {
                    RideStateFixtures.createStateSequence().subscribeOn(Schedulers.io())
                } else {
                    userManagementRepository.rideStreamWithRide()
                }
            }
            .shareInScope()
        // Taken from the shared stream, so the screen-appears event fires for the first status
        // only.
        val firstRideStatus = rideStatus.take(1).shareInScope()
        // With withLatestFrom, statuses that arrive before userSettingsStream has emitted are
        // dropped. A null gameMedia becomes a default GameMedia().
        addDisposable(
            rideStatus.withLatestFrom(userManagementRepository.userSettingsStream())
                .map { (status, settings) -> status to (settings.gameMedia ?: GameMedia()) }
                .subscribe {
                    screenState().onRideStatusChange.value = it
                },
        )
        addDisposable(
            firstRideStatus.subscribe { params ->
                AnalyticsEventTracker.getInstance().trackGameScreenAppears(
                    AppProfile.getInstance().highestScore,
                    params.state,
                )
            },
        )
        addDisposable(
            backClicks.subscribe {
                Logger.log("on back clicked")
                // The close is tracked and the screen finished only when the activity implements
                // GameScoreHolder. Otherwise a back click only logs.
                screenState().performActivityAction { activity ->
                    if (activity is GameScoreHolder) {
                        AnalyticsEventTracker.getInstance().trackGameCloseClicked(
                            AppProfile.getInstance().highestScore,
                            activity.currentScore(),
                        )
                        screenState().onFinishActivity()
                    }
                }
            },
        )
    }

    /**
     * onRideStatusChange stays null until the first status passes through the withLatestFrom
     * pipeline.
     */
    data class GameScreenState(
        val onRideStatusChange: MutableState<Pair<RideUiState.DataState, GameMedia>?> = mutableStateOf(null),
    ) : UiStateManager()
}
