/*
 * Backs the invite-friends screen: it reads user settings once to build the screen state, and
 * turns copy and share taps into analytics events, a short-lived message and a share-text event.
 * Lambdas inside the built content push taps into two subjects. onCreate pairs each subject with
 * the settings stream, and the handlers read only the settings half of each pair. The subjects are
 * PublishSubjects, so onCreate must subscribe before any tap arrives or that tap is dropped.
 */
package com.veldevia.android.redesign.ui.inviteFriends

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.veldevia.android.R
import com.veldevia.android.GetTaxiApplication
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.throttleFirst
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.AnalyticsTracker
import unnamed.Callback0
import unnamed.InviteActions
import unnamed.InviteCode
import unnamed.InviteDetailItem
import unnamed.InviteDetails
import unnamed.InviteScreenState
import unnamed.Logger
import unnamed.LocationRepository
import unnamed.MessageState
import unnamed.ObservableUtils
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository

class InviteFriendsRedesignViewModel(
    application: Application,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    userManagementRepository: UserManagementRepository
): BaseViewModelActivities(application, userManagementRepository, userRepository, locationRepository, pushRepository) {
    /**
     * Carries share taps. The emitted string is never read; only the paired settings matter.
     */
    private val shareCodeSubject = PublishSubject.create<String>()
    /**
     * Carries copy taps. The emitted value only signals that a tap happened.
     */
    private val copyCodeSubject = PublishSubject.create<Any>()

    private val copyCallback: Callback0 = {
        Logger.d("onCopyCode")
        copiedEvent.value = true
    }

    /**
     * This code has an empty string and is used for the Loading state and for Empty when settings
     * have no invite data.
     */
    private val inviteCode = InviteCode("", copyCallback)

    val shareText = SingleTriggerLiveData<String>()

    val copiedEvent = SingleTriggerLiveData<Any>()

    /**
     * Starts as Loading and is set once, from the first settings emission, to Content or Empty.
     */
    val contentState = mutableStateOf<InviteScreenState>(InviteScreenState.Loading(inviteCode))

    val messageState = mutableStateOf<MessageState>(MessageState.Idle)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Each copy tap becomes a Pair of the tap and the settings, which onCopyCodeClicked then
        // uses.
        ObservableUtils.withLatestFrom(copyCodeSubject, userManagementRepository.observeSettings())
            .subscribe { onCopyCodeClicked(it) }
            .let(::addDisposable)

        // Share taps pass through throttleFirst. doOnNext then tracks analytics before the
        // subscriber posts the share text, so each tap that gets through is tracked before it is
        // published.
        ObservableUtils.withLatestFrom(shareCodeSubject, userManagementRepository.observeSettings())
            .throttleFirst()
            .doOnNext { onNativeShare(it) }
            .subscribe { publishShareText(it) }
            .let(::addDisposable)

        // take(1) means later settings changes never rebuild the screen or track the invite view
        // again.
        userManagementRepository
            .observeSettings()
            .take(1)
            .doOnNext { trackShareInvite(it) }
            .map { mapToContent(it) }
            .subscribe {
                contentState.value = it
            }.let(::addDisposable)
    }

    private fun onCopyCodeClicked(it: Pair<Any, UserSettings>){
        val (_, settings) = it
        Logger.d("onCopyCode")
        Analytics.getInstance().trackCopyCode(settings.getReferral().getUserId(), settings.getReferral().getCountryCode())
        val message =
            (getApplication() as GetTaxiApplication).getString(R.string.Invite_Friends_Copytoclipboard)
        messageState.value = MessageState.Shown(message)
        // Hide the message again after two seconds
        viewModelScope.launch(Dispatchers.Main) {
            // Timers are never cancelled. With taps at 0 s and 1.5 s, the message goes Idle at 2 s
            // even though the second tap came later, and it is set Idle again at 3.5 s.
            delay(2000)
            messageState.value = MessageState.Idle
        }
    }

    private fun onNativeShare(pair: Pair<String, UserSettings>){
        val (_, settings) = pair
        Analytics.getInstance().trackShare("native_share", settings.getReferral().getUserId(), settings.getReferral().getCountryCode())
        AnalyticsTracker.getInstance().trackNativeShare(settings.getUser().getDisplayName(), settings.getLocale().getCode())
    }

    private fun publishShareText(pair: Pair<String, UserSettings>){
        val (_, settings) = pair
        // postValue lets this run from whatever thread the stream delivers on.
        shareText.postValue(settings.getReferral().getShareMessage())
    }

    private fun trackShareInvite(settings: UserSettings) {
        Analytics.getInstance().trackShareInvite(settings.getReferral().getUserId(), settings.getReferral().getCountryCode())
    }

    private fun mapToContent(userSettings: UserSettings): InviteScreenState {
        // When there is no invite data, the screen gets Empty and keeps the empty-code InviteCode.
        val inviteData = userSettings.inviteData
            ?: return InviteScreenState.Empty(inviteCode)
        // Content gets a new InviteCode with the real code but the same copyCallback as the other
        // states.
        return InviteScreenState.Content(
            InviteCode(inviteData.code, copyCallback),
            InviteActions(
                inviteData.title,
                inviteData.description,
                inviteData.buttonLabel,
                inviteData.imageUrl,
                {
                    Logger.d("onShareCode")
                    // Forwards the lambda's string argument to the share stream.
                    shareCodeSubject.onNext(it) },
                {
                    // Each copy tap pushes a new placeholder object, because only the tap itself
                    // matters.
                    copyCodeSubject.onNext(Any())
                }
            ),
            InviteDetails(
                inviteData.detailsTitle,
                inviteData.items.map { InviteDetailItem(it.label, it.value) },
                inviteData.footer
            )

        )
    }

}
