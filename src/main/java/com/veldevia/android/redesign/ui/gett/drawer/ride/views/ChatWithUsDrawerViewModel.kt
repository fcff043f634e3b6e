/*
 * Drives a drawer item that opens customer care chat for the current ride. activate wires two
 * subscriptions: one turns each user settings switch into a key string, skips emissions whose key
 * is unchanged and writes the resulting title into chatWithUsState. The other turns clicks pushed
 * through chatClickSubject into an analytics report and an activity launch carrying the latest
 * settings and ride. The nested objects hold these mapping, comparison and tracking steps as plain
 * functions.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.DrawerItemState
import unnamed.Logger
import unnamed.RideAnalytics
import unnamed.RideStateManager
import unnamed.UserManagementRepository

class ChatWithUsDrawerViewModel(private val userManagementRepository: UserManagementRepository) : BaseDrawerViewModel() {

    /**
     * A PublishSubject replays nothing, so a click made before activate subscribes is lost.
     */
    private val chatClickSubject: PublishSubject<Unit> = PublishSubject.create()

    val chatWithUsState = DrawerItemState(
        leadingIconRes = mutableStateOf(R.drawable.ic_object_chat_bubble),
        onClick = mutableStateOf({
            // The handler only signals the subject; all click work runs in the pipeline that
            // activate sets up.
            chatClickSubject.onNext(Unit)
        })
    )

    override fun activate() {
        super.activate()

        // Set the title from the user settings, falling back to the default drawer title
        addDisposable(
            userManagementRepository.userSettingsSwitchStream()
                .map(
                    SettingsPairMapper::toSettingsPair)
                .distinctUntilChanged { oldPair, newPair -> SettingsKeyComparator.haveSameKey(oldPair, newPair) }
                .shareInScope()
                .map(TitleMapper::toTitle)
                .subscribe {
                    // This runs only when the key string changes, because the comparator ignores
                    // the UserSettings half of the pair.
                    Logger.log("ChatWithUs title - $it")
                    chatWithUsState.title.value = it
                }
        )

        // On chat click, track the ride and open customer care for it
        addDisposable(
            chatClickSubject
                .withLatestFrom(
                    userManagementRepository.userSettingsStream(),
                    userManagementRepository.rideEntityStream())
                .map(SettingsRidePairMapper::toSettingsAndRide)
                .doOnNext(RideTracker::trackRide)
                .shareInScope()
                .subscribe { (settings, ride) ->
                    composeState.openActivity(
                        ScreenDestination.ContactCustomerCare(
                            userSettings = settings,
                            orderId = ride.id)
                    )
                }
        )
    }

    object  SettingsPairMapper {
        fun toSettingsPair(settings: UserSettings): Pair<String, UserSettings> {
            // A null side-drawer media or paymentSettings becomes an empty key, so it still compares
            // equal to other missing keys.
            return Pair(settings.slideDrawerMedia?.paymentSettings ?: "", settings)
        }
    }

    object SettingsKeyComparator {
        /**
         * With keys "A" then "A" this returns true and the second emission is dropped, while "A"
         * then "" returns false and the title falls back to the default.
         */
        fun haveSameKey(oldPair: Pair<String, UserSettings>, newPair: Pair<String, UserSettings>): Boolean {
            return oldPair.first == newPair.first
        }
    }

    object TitleMapper {
        fun toTitle(settingsPair: Pair<String, UserSettings>): NativeText {
            // An empty key falls back to the customer care drawer string.
            return settingsPair.first.takeIf { it.isNotEmpty() }?.toNativeText() ?: com.veldevia.android.R.string.drawer_item_caption_customer_care.toNativeText()
        }
    }

    object RideTracker {
        fun trackRide(update: Pair<UserSettings, Ride>) {
            // This runs in doOnNext, so the report is sent on each click before the subscriber
            // opens the activity.
            RideAnalytics.reportRideScreenViewed(update.second.rideStatus.rideState.getStepIndex())
        }
    }

    object SettingsRidePairMapper {
        fun toSettingsAndRide(update: Triple<Unit, UserSettings, Ride>): Pair<UserSettings, Ride> {
            // The Unit click marker is dropped, leaving the settings and ride that withLatestFrom
            // sampled at click time; clicks are ignored until both streams have emitted.
            return Pair(update.second, update.third)
        }
    }
}
