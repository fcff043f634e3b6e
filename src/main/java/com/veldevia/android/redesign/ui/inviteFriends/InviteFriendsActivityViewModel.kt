/*
 * Drives the invite-friends screen: it builds the initial drawer state, fills the screen from the
 * first user settings, and turns the screen's callbacks into a clipboard toast or a system share
 * chooser. Two PublishSubjects bridge the Compose callbacks into RxJava chains. Each chain is
 * joined with the latest user settings so its analytics events carry the invite data. The
 * subscriptions are added before the screen is populated with the callbacks that feed them.
 * Effects reach the UI only through the state's showToast and performActivityAction.
 */
package com.veldevia.android.redesign.ui.inviteFriends

import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.veldevia.android.R
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.DrawerState3
import com.veldevia.android.redesign.ui.composeables.GettDrawerContentState
import com.veldevia.android.redesign.ui.composeables.TouchBlocker
import com.veldevia.android.redesign.ui.composeables.VisibilityState
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.launch
import unnamed.ActivityEffect
import unnamed.AnalyticsEventTracker
import unnamed.ClipboardContent
import kotlinx.coroutines.Dispatchers
import unnamed.InviteFriendsScreenCallbacks
import unnamed.InviteFriendsScreenState
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PaymentMethodStore
import unnamed.PushRepository
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

class InviteFriendsActivityViewModel(
    application: Application,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val util: PaymentMethodStore,
    private val userManagementRepository: UserSessionManager,
) : BaseViewModelActivities<InviteFriendsScreenState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {
    /**
     * Implements Consumer so the settings chain can pass it directly to doOnNext, reporting that
     * the screen appeared with the current invite data.
     */
    object InviteInfoLogger : Consumer<UserSettings> {
        private fun logInviteInfo(userSettings: UserSettings) {
            AnalyticsEventTracker.getInstance()
                .trackInviteFriendsScreenAppears(userSettings.inviteFriends)
        }

        override fun accept(t: UserSettings) = logInviteInfo(t)
    }

    /**
     * Receives the (code, settings) pair from the share chain and reports a native_share click
     * with the invite data; the code itself is ignored.
     */
    object NativeShareTracker : Consumer<Pair<String, UserSettings>> {
        private fun trackNativeShare(pair: Pair<String, UserSettings>) {
            val (_, userSettings) = pair
            AnalyticsEventTracker.getInstance()
                .trackShareButtonsClicked("native_share", userSettings.inviteFriends)
        }

        override fun accept(t: Pair<String, UserSettings>) = trackNativeShare(t)
    }

    /**
     * A PublishSubject delivers only to its current subscribers, so a code pushed before onCreate
     * subscribes would be lost.
     */
    private val copyCodeSubject = PublishSubject.create<String>()
    private val shareCodeSubject = PublishSubject.create<String>()

    /**
     * Drawer starts draggable, with no touch blocking, the notch shown and a 78dp collapsed
     * height; every drawer callback is a no-op, so drawer changes are not observed here.
     */
    override fun createState(): InviteFriendsScreenState = InviteFriendsScreenState(
        GettDrawerContentState(
            isDraggable = mutableStateOf(true),
            blockAllInteractions = mutableStateOf(TouchBlocker.None),
            notchParams = mutableStateOf(VisibilityState.Show),
            collapseCalculationType = mutableStateOf(
                DrawerState3.DrawerHeightState(78.dp)
            ),
            onDrawerStateCallback = {},
            onProgressChange = {},
            onCollapseHeightChange = {},
            onExpandedHeightChange = {},
            onDrawerUiModeChange = {},
        ),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The first callback finishes the activity. The second feeds copyCodeSubject, which leads
        // to the share chooser below. The third feeds shareCodeSubject, which leads to the
        // clipboard toast.
        val screenCallbacks = InviteFriendsScreenCallbacks(
            { state.onFinishActivity() },
            { copyCodeSubject.onNext(it) },
            { shareCodeSubject.onNext(it) }
        )

        // withLatestFrom pairs each code with the most recent settings and drops any code emitted
        // before the settings stream has produced a value.
        addDisposable(
            shareCodeSubject.withLatestFrom(
                userManagementRepository.userSettingsStream()
            ).subscribe { (code, userSettings) ->
                Logger.log("onCopyCode")
                AnalyticsEventTracker.getInstance().trackHowItWorksLinkClicked(
                    userSettings.inviteFriends
                )

                // On API 32 and below the toast shows a fixed string and carries the code as
                // clipboard content. Above that, the toast shows the code and also carries it as
                // clipboard content.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    state.showToast(
                        ActivityEffect(
                            message = NativeText.Resource(R.string.Invite_Friends_Copytoclipboard),
                            clipboardContent = ClipboardContent("Share Code", code)
                        )
                    )
                } else {
                    val message = NativeText.Simple(code)
                    state.showToast(
                        ActivityEffect(
                            message,
                            clipboardContent = ClipboardContent("Share Code", code)
                        )
                    )
                }
            }
        )

        // Each code is paired with the latest settings, passed through throttleOnClick and tracked
        // as native_share before the chooser is opened.
        addDisposable(
            copyCodeSubject
                .withLatestFrom(userManagementRepository.userSettingsStream())
                .throttleOnClick()
                .doOnNext(
                    NativeShareTracker
                )
                .subscribe { (_, userSettings) ->
                    val shareMessage = userSettings.inviteFriends?.getMoreText() ?: ""
                    // Empty text returns without starting anything, and that includes the case
                    // where inviteFriends is null. By then doOnNext has already tracked the share
                    // click.
                    state.performActivityAction { activity ->
                        if (shareMessage.isEmpty()) return@performActivityAction

                        // Builds a plain-text ACTION_SEND with the share text as body and the
                        // Share_subject string as subject. It is wrapped in a chooser so the user
                        // picks the target app.
                        val sharingIntent = Intent(Intent.ACTION_SEND)
                        sharingIntent.type = "text/plain"
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                        sharingIntent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            activity.getString(R.string.Share_subject)
                        )
                        activity.startActivity(
                            Intent.createChooser(
                                sharingIntent,
                                "Choose your way"
                            )
                        )
                    }
                }
        )

        // take(1) means only the first settings emission is used, so the screen is populated and
        // logged once and later settings changes do not refresh it.
        addDisposable(
            userManagementRepository.userSettingsStream()
                .take(1)
                .doOnNext(InviteInfoLogger)
                .subscribe { userSettings ->
                    viewModelScope.launch(Dispatchers.IO) {
                        // Runs on Dispatchers.IO inside viewModelScope, so the work is cancelled
                        // if the view model is cleared before it finishes.
                        util.populateScreen(
                            state,
                            userSettings.inviteFriendsScreenData,
                            screenCallbacks
                        )
                    }
                }
        )
    }

}
