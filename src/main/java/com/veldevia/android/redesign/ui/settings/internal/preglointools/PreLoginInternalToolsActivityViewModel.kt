/*
 * Builds and drives the rows of a pre-login internal tools screen. In onCreate it reads the server
 * URL, builds an app-configuration group and a pre-login options group, and publishes them
 * together into ScreenState.items, which PreLoginToolsActivity renders. Toggle rows first set
 * their own checked state and then store the value in the AppProfile singleton. The event tester
 * toggle also asks the hosting activity to react. Row clicks and the back action go through the
 * UiStateManager actions: opening a destination, running code on the current activity, or
 * finishing it.
 */
package com.veldevia.android.redesign.ui.settings.internal.preglointools

import android.app.Application
import android.content.Intent
import android.os.Bundle

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.R
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.model.ListItemType
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.mockmap.MockMapActivity
import com.veldevia.android.redesign.ui.settings.internal.handleEventTesterToggle
import com.veldevia.gettdesign.util.GettColorAsState

import io.reactivex.rxjava3.subjects.PublishSubject

import unnamed.AppHelper
import unnamed.AppProfile
import unnamed.ListItem
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.ScreenItem
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import io.reactivex.rxjava3.core.Observable
/**
 * Only locationRepository and userManagementRepository are kept as properties here; the other
 * dependencies are passed only to the base class.
 */
class PreLoginInternalToolsActivityViewModel(
    application: Application,
    userRepository: UserRemoteDataSource,
    private val locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val userManagementRepository: UserSessionManager
) : BaseViewModelActivities<PreLoginInternalToolsActivityViewModel.ScreenState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * The screen's rows ([items]: headers and setting rows); the app bar and navigation come from
     * [UiStateManager].
     */
    class ScreenState(
        appBarState: MutableState<AppBarState>,
        val items: MutableState<List<ScreenItem>> = mutableStateOf(emptyList()),
    ) : UiStateManager(appBarState = appBarState)

    /**
     * A PublishSubject replays nothing, so a subscriber sees only values emitted after it
     * subscribes; in this class only onToggleChanged emits to it.
     */
    private val toggleSubject = PublishSubject.create<Boolean>()

    // Applies and emits the new value. (Nothing uses this callback.)
    private val onToggleChanged: (ListItem.ToggleItem, Boolean) -> Unit = { item, value ->
        item.setToggleChecked(value)
        toggleSubject.onNext(value)
    }

    /**
     * The row state is set before anything else so the switch moves at once; the flag is then
     * stored, and handleEventTesterToggle runs only when the current activity is a
     * PreLoginToolsActivity, so another host gets the flag change alone.
     */
    private val onEventTesterToggle: (ListItem.ToggleItem, Boolean) -> Unit = { item, value ->
        item.setToggleChecked(value)
        AppProfile.getInstance().setFlag(value)
        uiState().performActivityAction { activity ->
            if (activity is PreLoginToolsActivity) handleEventTesterToggle(value, activity)
        }
    }

    /**
     * isMockWhatsappLoginEnabled is also the property buildPreLoginItems reads for this row's
     * initial checked state, so the row shows the stored value when the list is built again.
     */
    private val onWhatsappSmsToggle: (ListItem.ToggleItem, Boolean) -> Unit = { item, value ->
        item.setToggleChecked(value)
        AppProfile.getInstance().isMockWhatsappLoginEnabled = value
    }

    /**
     * Sets a fixed title and background; elevation is left for PreLoginToolsActivity to set while
     * scrolling, and back goes through closeScreen.
     */
    override fun createUiState() = ScreenState(
        appBarState = mutableStateOf(
            AppBarState(
                title = mutableStateOf(NativeText.Simple("Pre login tools")),
                bgColorState = mutableStateOf(GettColorAsState.BackgroundGroupedInverse),
                onBackAction = mutableStateOf<() -> Unit>({
                    closeScreen()
                }),
            )
        )
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observable.just emits once, synchronously on subscribe, and no scheduler is set, so the
        // list is built and assigned during onCreate on the calling thread; the subscription goes
        // to the base class through addDisposable.
        addDisposable(
            Observable.just(Unit)
                .map {
                    // A null URL becomes an empty string, so the environment row shows a blank
                    // subtitle rather than failing.
                    val serverUrl = ApplicationSettings.getInstance().serverUrl ?: ""
                    // Config group first, then pre-login group: header, 2 rows, header, 3 rows,
                    // giving 7 items in this order.
                    buildList {
                        addAll(buildAppConfigItems(serverUrl))
                        addAll(buildPreLoginItems())
                    }
                }
                .subscribe { newState ->
                    uiState().items.value = newState
                }
        )
    }

    /**
     * FIRST and LAST mark the top and bottom of one visual group. The environment row opens
     * RunGettActivity.
     */
    private fun buildAppConfigItems(serverUrl: String): List<ScreenItem> = listOf(
        ScreenItem.HeaderItem("App Configuration"),
        ScreenItem.ListItem(
            ListItem.RegularItem(
                listItemType = ListItemType.APP_VERSION,
                itemTitleRes = R.string.internal_settings_app_version,
                subTitle = mutableStateOf("Gett v${AppHelper.getAppVersion()}"),
                listItemLocation = ListItemLocation.FIRST
            )
        ),
        ScreenItem.ListItem(
            ListItem.RegularItem(
                listItemType = ListItemType.ENV,
                itemTitleRes = R.string.internal_settings_env,
                subTitle = mutableStateOf(serverUrl),
                onClick = {
                    uiState().openActivity(ScreenDestination.RunGettActivity)
                },
                listItemLocation = ListItemLocation.LAST
            )
        )
    )

    /**
     * The toggles take their initial values from AppProfile once, when the list is built, so
     * changes made elsewhere later do not appear until it is rebuilt; the rows are marked FIRST,
     * MIDDLE, LAST as one group under the header.
     */
    private fun buildPreLoginItems(): List<ScreenItem> = listOf(
        ScreenItem.HeaderItem("Pre login Options"),
        ScreenItem.ListItem(
            ListItem.RegularItem(
                listItemType = ListItemType.MOCK_LOCATION,
                itemTitleRes = R.string.internal_settings_mock_location,
                onClick = {
                    uiState().performActivityAction { activity ->
                        startMockMapActivity(activity)
                    }
                },
                listItemLocation = ListItemLocation.FIRST
            )
        ),
        ScreenItem.ListItem(
            ListItem.ToggleItem(
                listItemType = ListItemType.EVENT_TESTER,
                itemTitleRes = R.string.internal_settings_event_tester,
                toggleCheckedState = mutableStateOf(AppProfile.getInstance().isFlagSet),
                onToggleChange = onEventTesterToggle,
                listItemLocation = ListItemLocation.MIDDLE
            )
        ),
        ScreenItem.ListItem(
            ListItem.ToggleItem(
                listItemType = ListItemType.ENABLE_WHATSAPP_SMS,
                itemTitleRes = R.string.internal_settings_enable_whatsapp_sms,
                toggleCheckedState = mutableStateOf(AppProfile.getInstance().isMockWhatsappLoginEnabled),
                onToggleChange = onWhatsappSmsToggle,
                listItemLocation = ListItemLocation.LAST
            )
        )
    )

    /**
     * The activity passed in serves as the Context for the intent, and MockMapActivity is started
     * with no extras.
     */
    private fun startMockMapActivity(activity: BaseActivity<*>) {
        val intent = Intent(activity, MockMapActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * Reached from the app bar back action; finishing is delegated to
     * UiStateManager.onFinishActivity.
     */
    private fun closeScreen() {
        uiState().onFinishActivity()
    }

}
