/*
 * Builds the account settings screen state from the first user settings value: an app bar whose
 * back action emits on refreshSubject, a description text, and a list with a header and one row
 * that opens a web page. Back events are tracked in analytics and then finish the activity. Every
 * subscription is passed to addDisposable, and all of them are set up in onCreate after the base
 * call.
 */
package com.veldevia.android.redesign.ui.settings.accountsettings

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.model.ListItemType
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import com.veldevia.gettdesign.util.GettColorAsState
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AccountSettingsState
import unnamed.AnalyticsEventTracker
import unnamed.ListItem
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.ScreenItem
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

class AccountSettingsActivityViewModel(
    app: Application,
    userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<AccountSettingsState>(
    app,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {
    /**
     * The base class gets a default-constructed state, and the subscriptions in onCreate fill in
     * its fields.
     */
    override fun createState(): AccountSettingsState {
        return AccountSettingsState()
    }
    /**
     * The value is stored as a property because onCreate is a member function, and a plain
     * constructor parameter is only visible in initializers.
     */
    private val userManagementRepository = userManagementRepository
    // Emits when the app bar back action is used
    val refreshSubject = PublishSubject.create<Unit>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // take(1) limits every pipeline below to the first settings value, so later settings
        // changes do not update this screen; the appear event is tracked in doOnNext as that value
        // passes through.
        val userSettings = userManagementRepository
            .userSettingsStream()
            .take(1)
            .doOnNext { AnalyticsEventTracker.getInstance().trackAccountSettingsAppears() }
            .shareInScope()

        // The back action only emits on refreshSubject, and the finish happens in the
        // refreshSubject subscription at the end of onCreate.
        userSettings.map { userSettings ->
            AppBarState(
                title = mutableStateOf(userSettings.accountSettingsMediaOrDefault.title.toNativeText()),
                bgColorState = mutableStateOf(GettColorAsState.BackgroundGroupedInverse),
                onBackAction = mutableStateOf({ refreshSubject.onNext(Unit) })
            )
        }.subscribe { appbarModel -> state.appBarState.value = appbarModel }
            .let(::addDisposable)

        // The description falls back through accountSettingsMediaOrDefault, like the title and the
        // list texts.
        userSettings.subscribe { userSettings ->
            state.description.value = userSettings.accountSettingsMediaOrDefault.description.toNativeText()
        }.let(::addDisposable)

        // Builds two screen items: a header from headerTitle, then one row with an arrow that uses
        // itemText and is marked as a single item in its group.
        userSettings.map { userSettings ->
            listOf(ScreenItem.HeaderItem(userSettings.accountSettingsMediaOrDefault.headerTitle),
                ScreenItem.ListItem(
                    ListItem.RegularItem(
                        listItemType = ListItemType.ACCOUNT_SETTINGS,
                        itemTitle = userSettings.accountSettingsMediaOrDefault.itemText,
                        onClick = {
                            AnalyticsEventTracker.getInstance().trackDeleteAccountClicked()

                            state.performActivityAction {
                                // The click is tracked first, then the lambda receives the
                                // activity as it, which start takes as its activity argument; the
                                // page reuses headerTitle as its title and has no close button.
                                SimpleWebViewActivity.start(
                                    activity = it,
                                    title = userSettings.accountSettingsMediaOrDefault.headerTitle,
                                    url = userSettings.accountSettingsMediaOrDefault.url,
                                    showCloseButton = false,
                                    // The page needs the signed-in user (it deletes the account).
                                    isAuthorizationNeeded = true
                                )
                            }
                        },
                        hasArrow = true,
                        listItemLocation = ListItemLocation.SINGLE_ITEM
                    )
                )
            )
        }
            .subscribe { userSettings -> state.items.value = userSettings }
            .let(::addDisposable)

        // Unlike the settings pipelines, this one is not limited by take, so each back action is
        // tracked and then calls onFinishActivity.
        refreshSubject
            .doOnNext { AnalyticsEventTracker.getInstance().trackAccountSettingsBackClicked() }
            .subscribe {
                state.onFinishActivity()
            }
            .let(::addDisposable)
    }
}
