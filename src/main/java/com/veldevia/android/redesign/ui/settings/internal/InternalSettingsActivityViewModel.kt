/*
 * Drives an internal settings screen by building the rows of two grouped sections, app
 * configuration and dev options, and publishing them into ScreenState.settingsItems each time the
 * user settings stream emits. A row's click handler either opens a ScreenDestination through
 * composeState or runs an action against the current activity, such as sending logs, opening flag
 * or demo screens, or injecting a test push. The mock address feature keeps its state in
 * LocationOverrides. Picking an address stores the geocode and lat/lng and pushes them to the
 * LocationRepository as a live location. The toggle emits into mockLocationSubject, which onCreate
 * pairs with the latest user settings to switch between the mock and the country location. Logout
 * goes through a confirmation pop-up whose positive listener asks the activity's view model host
 * to log out.
 */
package com.veldevia.android.redesign.ui.settings.internal

import unnamed.ScreenAction
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.braze.Braze
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.model.ListItemType
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.customviews.map.drivermarkers.testdrive.MarkerDriveTestActivity
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import com.veldevia.gettdesign.demoscreen.DesignLibraryDemoActivity
import com.veldevia.gettdesign.util.GettColorAsState
import com.google.android.gms.maps.model.LatLng
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.HashMap
import unnamed.AppHelper
import unnamed.AppProfile
import unnamed.BookingState
import unnamed.ClickListener
import unnamed.ListItem
import unnamed.LocationOverrides
import unnamed.LocationRepository
import unnamed.LogSender
import unnamed.PushNotificationHelper
import unnamed.PushRepository
import unnamed.ScreenItem
import unnamed.UserSessionManager2
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

/**
 * All repositories go to the base class; locationRepository and userManagementRepository are also
 * kept as fields, since the mock location code and the create-session row call them directly.
 */
class InternalSettingsActivityViewModel(
    application: Application,
    userRepository: UserRemoteDataSource,
    private val locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val userManagementRepository: UserSessionManager,
) : BaseViewModelActivities<InternalSettingsActivityViewModel.ScreenState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository,
) {
    /**
     * Carries toggle changes of the mock address row. As a PublishSubject it replays nothing, so a
     * value reaches only the subscription made in onCreate, and only after that subscription
     * exists.
     */
    private val mockLocationSubject: PublishSubject<Boolean> =
        PublishSubject.create()

    /**
     * Handler for the mock address toggle. The change is applied only when LocationOverrides
     * already reports the mock location as enabled; otherwise the tap leaves both the row's
     * checked state and the subject untouched.
     */
    private val mockAddressToggle: (ListItem.ToggleItem, Boolean) -> Unit =
        { listItem, enabled ->
            if (LocationOverrides.isMockLocationEnabled()) {
                listItem.setToggleChecked(enabled)
                // Hands the new state to the onCreate pipeline, which chooses between the stored
                // mock geocode and the country location.
                mockLocationSubject.onNext(enabled)
            }
        }

    /**
     * Handler for the event tester toggle. The row state and the AppProfile flag are updated
     * first, so the flag is already set when the activity-specific handling runs; that handling
     * runs only when the current activity is an InternalSettingsActivity.
     */
    private val eventTesterToggle: (ListItem.ToggleItem, Boolean) -> Unit =
        { listItem, enabled ->
            listItem.setToggleChecked(enabled)
            AppProfile.getInstance().setFlag(enabled)

            composeState.performActivityAction { activity ->
                if (activity is InternalSettingsActivity) {
                    handleEventTesterToggle(enabled, activity)
                }
            }
        }

    /**
     * Starts with an empty row list. The back lambda calls composeState.finishActivity() only when
     * back is tapped, not while this state is being built.
     */
    override fun createDefaultComposeState(): ScreenState = ScreenState(
        mutableStateOf(
            AppBarState(
                title = mutableStateOf(NativeText.Simple("Internal Settings")),
                bgColorState = mutableStateOf(GettColorAsState.BackgroundGroupedInverse),
                onBackAction = mutableStateOf({ composeState.finishActivity() })
            )
        )
    )

    /**
     * The screen's rows ([settingsItems]: headers, setting rows, spaces); the app bar and
     * navigation come from [UiStateManager]. (Shaped like RunGettActivity.ScreenState.)
     */
    class ScreenState(
        appBarState: MutableState<AppBarState>,
        val settingsItems: MutableState<List<ScreenItem>> = mutableStateOf(emptyList()),
    ) : UiStateManager(appBarState = appBarState)

    /**
     * Shows a yes/no pop-up on the given activity. Only the positive button leads to logout, via
     * LogoutConfirmListener; the negative listener does nothing.
     */
    fun showLogoutConfirmation(activity: BaseActivity<*>) {
        val popUpData = PopUpData()
        popUpData.title = "Logout"
        popUpData.bodyText = "Are you sure you want to logout?"
        popUpData.positiveBtnText = "Yes"
        popUpData.negativeBtnText = "No"
        popUpData.positiveButtonClickListener = LogoutConfirmListener(activity)
        popUpData.negativeButtonClickListener = LogoutCancelListener()
        activity.showPopUp(popUpData)
    }

    /**
     * Turns the mock location on or off and pushes the resulting position to locationRepository as
     * a live location. Enabling needs a stored mock geocode: if none is saved, the method returns
     * before anything changes and the mock location stays off. Disabling falls back to
     * defaultLatlng, which onCreate passes as the user's country location.
     */
    private fun applyMockLocation(
        isChecked: Boolean,
        defaultLatlng: LatLng
    ) {
        if (isChecked) {
            val address = LocationOverrides.getMockGeocode() ?: return

            // The enabled flag, lat/lng and geocode are all written from the same stored geocode,
            // so the overrides agree with each other before the live location is sent.
            LocationOverrides.setMockLocationEnabled(true)
            val latLng = address.getLatLng()
            LocationOverrides.setMockLatLng(latLng)
            LocationOverrides.setMockGeocode(address)
            locationRepository.onLiveLocation(
                UserLocation(latLng)
            )
        } else {
            LocationOverrides.setMockLocationEnabled(false)
            locationRepository.onLiveLocation(UserLocation(defaultLatlng))
        }
    }

    /**
     * Receives the address picked on the mock address search screen, and ignores a null geocode.
     * Otherwise the geocode and its lat/lng replace the stored overrides and are pushed as a live
     * location. The mock-enabled flag itself is not touched here.
     */
    private fun applyMockAddress(geocode: Geocode?) {
        if (geocode == null) {
            return
        }
        // appVersion holds the geocode's full address text; when it is null or empty, the subtitle
        // update below is skipped.
        val appVersion = geocode.fullAddress
        val latLng = geocode.getLatLng()
        LocationOverrides.setMockLatLng(latLng)
        LocationOverrides.setMockGeocode(geocode)

        locationRepository.onLiveLocation(
            UserLocation(latLng)
        )

        // Only rows in the list shown right now are updated. A later rebuild in onCreate reads the
        // subtitle from LocationOverrides.getMockGeocode(), which was set above, so the new
        // address survives the rebuild.
        val items = composeState.settingsItems.value
        if (!TextUtils.isEmpty(appVersion)) {
            // Show the new address as the subtitle of every mock address row
            for (item in items) {
                if (item is ScreenItem.ListItem) {
                    val listItem = item.listItem
                    if (listItem is ListItem.ToggleItem &&
                        listItem.listItemType == ListItemType.MOCK_ADDRESS
                    ) {
                        listItem.subtitle.value = appVersion!!
                    }
                }
            }
        }
    }

    /**
     * Sets up two subscriptions, both registered through addDisposable so they end with the view
     * model's other disposables.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // withLatestFrom pairs each toggle value with the most recent user settings. A toggle
        // emitted before the settings stream has produced any value is dropped, and no location
        // change happens for it.
        addDisposable(
            mockLocationSubject.withLatestFrom(
                userManagementRepository.userSettingsStream()
            )
                .subscribe { (enabled, userSettings) ->
                    // The mock location is the country's location (UserSettings.countryLocation).
                    applyMockLocation(enabled, userSettings.countryLocation)
                }
        )

        // Rebuilds every row on each user settings emission; the settings value itself is unused
        // and only triggers the rebuild. Each rebuild creates new row objects whose states are
        // read fresh from LocationOverrides, AppProfile, Braze and ApplicationSettings.
        addDisposable(
            userManagementRepository.userSettingsStream()
                .map { _ ->
                    val serverUrl = ApplicationSettings.getInstance().serverUrl ?: ""

                    // Section order is fixed: app configuration first, then dev options.
                    val screenItems: MutableList<ScreenItem> = mutableListOf()
                    screenItems.addAll(createAppConfigItems(serverUrl))
                    screenItems.addAll(createDevOptionsItems())

                    screenItems
                }
                .subscribe { newState ->
                    composeState.settingsItems.value = newState
                }
        )
    }

    /**
     * Builds the first section: a header, then the version row (FIRST) and the environment row
     * (LAST). These location values mark the ends of the grouped section and must match the order
     * in which the rows are added below.
     */
    private fun createAppConfigItems(serverUrl: String): List<ScreenItem> {
        val result = mutableListOf<ScreenItem>()

        result.add(ScreenItem.HeaderItem("App Configuration"))

        val appVersionListItem = ListItem.RegularItem(
            listItemType = ListItemType.APP_VERSION,
            itemTitleRes = R.string.internal_settings_app_version,
            subTitle = mutableStateOf("Gett v${AppHelper.getAppVersion()}"),
            listItemLocation = ListItemLocation.FIRST
        )

        // Shows the server URL as its subtitle; tapping navigates through
        // composeState.openActivity instead of starting an activity directly.
        val envListItem = ListItem.RegularItem(
            listItemType = ListItemType.ENV,
            itemTitleRes = R.string.internal_settings_env,
            subTitle = mutableStateOf(serverUrl),
            onClick = {
                composeState.openActivity(ScreenDestination.RunGettActivity)
            },
            listItemLocation = ListItemLocation.LAST
        )

        result.add(ScreenItem.ListItem(appVersionListItem))
        result.add(ScreenItem.ListItem(envListItem))

        return result
    }

    /**
     * Builds the dev options section: a header followed by thirteen rows, whose ListItemLocation
     * is FIRST, then MIDDLE for the eleven rows between, then LAST, matching the add order at the
     * end. Rows that need an Activity go through composeState.performActivityAction, while pure
     * navigation rows use composeState.openActivity.
     */
    private fun createDevOptionsItems(): List<ScreenItem> {
        val result = mutableListOf<ScreenItem>()

        result.add(ScreenItem.HeaderItem("Dev Options"))

        val settingsListItem = ListItem.RegularItem(
            listItemType = ListItemType.SETTINGS,
            itemTitleRes = R.string.internal_settings_settings_title,
            onClick = {
                composeState.openActivity(ScreenDestination.UserSettingsScreen)
            },
            listItemLocation = ListItemLocation.FIRST,
        )

        // The toggle starts from isMockAddressEnabled() and the subtitle from the stored mock
        // geocode, or empty. Tapping the row opens the address search in mock mode, using the
        // cached category media or a default BookingState when none is cached. The picked address
        // comes back through applyMockAddress.
        val mockAddressListItem = ListItem.ToggleItem(
            listItemType = ListItemType.MOCK_ADDRESS,
            itemTitleRes = R.string.internal_settings_mock_address,
            subTitle = mutableStateOf(
                LocationOverrides.getMockGeocode()?.fullAddress ?: ""
            ),
            onClick = {
                val mockCategoryMedia = AppProfile.getInstance()
                    .cachedCategoryMedia ?: BookingState()

                composeState.openActivity(
                    ScreenDestination.EditSearchAddress(
                        params = SearchAddressModes.EditSearchAddressParams(
                            mode = SearchAddressModes.Mock(
                                searchAddressTexts = SearchAddressTexts.create(
                                    toolbar = NativeText.Resource(
                                        R.string.mock_address_title
                                    ),
                                    // The hint is the favourites search hint, as createFromCategoryMedia uses.
                                    hint = NativeText.Simple(
                                        mockCategoryMedia.favorites().search().hint()
                                    ),
                                    categoryMedia = mockCategoryMedia,
                                )
                            ),
                            onActivityResultCallback = { result ->
                                applyMockAddress(result.address.geocode)
                            }
                        )
                    )
                )
            },
            toggleCheckedState = mutableStateOf(
                LocationOverrides.isMockAddressEnabled()
            ),
            onToggleChange = mockAddressToggle,
            listItemLocation = ListItemLocation.MIDDLE,
        )

        val sendLogListItem = ListItem.RegularItem(
            listItemType = ListItemType.SEND_LOG,
            itemTitleRes = R.string.internal_settings_send_log,
            onClick = {
                composeState.performActivityAction { activity ->
                    LogSender.send(activity)
                }
            },
            listItemLocation = ListItemLocation.MIDDLE,
        )

        // The rollout and internal flag rows open the same RolloutServiceFlagsActivity and differ
        // only in the FlagType passed.
        val rolloutServiceListItem = ListItem.RegularItem(
            listItemType = ListItemType.ROLLOUT_SERVICE,
            itemTitleRes = R.string.internal_settings_rollout_service,
            onClick = {
                composeState.performActivityAction { activity ->
                    RolloutServiceFlagsActivity.start(activity, FlagType.FeatureFlagType)
                }
            },
            listItemLocation = ListItemLocation.MIDDLE,
        )

        val internalFlagsListItem = ListItem.RegularItem(
            listItemType = ListItemType.INTERNAL_FLAGS,
            itemTitleRes = R.string.internal_settings_internal_flags,
            onClick = {
                composeState.performActivityAction { activity ->
                    RolloutServiceFlagsActivity.start(activity, FlagType.InternalFlagType)
                }
            },
            listItemLocation = ListItemLocation.MIDDLE,
        )

        // Read once per rebuild; with no current Braze user, the row shows an empty subtitle.
        val brazeInstance = Braze.getInstance(getApplication<Application>()).getCurrentUser()
        val brazeIdListItem = ListItem.RegularItem(
            listItemType = ListItemType.BRAZE_ID,
            itemTitleRes = R.string.internal_settings_braze_id,
            subTitle = mutableStateOf(brazeInstance?.userId ?: ""),
            listItemLocation = ListItemLocation.MIDDLE,
        )

        // The initial state reflects AppProfile.isFlagSet, the same flag that eventTesterToggle
        // writes.
        val eventTesterListItem = ListItem.ToggleItem(
            listItemType = ListItemType.EVENT_TESTER,
            itemTitleRes = R.string.internal_settings_event_tester,
            toggleCheckedState = mutableStateOf(AppProfile.getInstance().isFlagSet),
            onToggleChange = eventTesterToggle,
            listItemLocation = ListItemLocation.MIDDLE,
        )

        val logoutListItem = ListItem.RegularItem(
            listItemType = ListItemType.LOGOUT,
            itemTitleRes = R.string.internal_settings_logout,
            onClick = {
                composeState.performActivityAction { activity ->
                    showLogoutConfirmation(activity)
                }
            },
            listItemLocation = ListItemLocation.MIDDLE,
        )

        val designLibraryListItem = ListItem.RegularItem(
            listItemType = ListItemType.DESIGN_LIBRARY,
            itemTitleRes = R.string.internal_settings_design_library,
            onClick = {
                composeState.performActivityAction { activity ->
                    DesignLibraryDemoActivity.launch(activity)
                }
            },
            listItemLocation = ListItemLocation.MIDDLE,
        )

        val testMarkerDrivesListItem = ListItem.RegularItem(
            listItemType = ListItemType.TEST_MARKER_DRIVES,
            itemTitleRes = R.string.internal_settings_test_marker_drives,
            onClick = {
                composeState.performActivityAction { activity ->
                    MarkerDriveTestActivity.launcher.launch(activity)
                }
            },
            listItemLocation = ListItemLocation.MIDDLE,
        )

        // This row takes free text instead of a plain tap. The action builds a map with two keys,
        // "message" holding the test title string and "payload" holding the input. Entering abc
        // gives message = the title and payload = abc, and the map is passed to
        // PushNotificationHelper.handlePushData.
        val testPushListItem = ListItem.InputActionItem(
            listItemType = ListItemType.TEST_PUSH,
            itemTitle = getApplication<Application>().getString(R.string.internal_settings_push_test_title),
            inputHint = getApplication<Application>().getString(R.string.internal_settings_push_test_hint),
            onActionClick = { text: String ->
                // The entered text is sent as the push payload
                val payload = HashMap<String, String>()
                payload["message"] =
                    getApplication<Application>().getString(R.string.internal_settings_push_test_title)
                payload["payload"] = text

                PushNotificationHelper.handlePushData(payload)
            },
            listItemLocation = ListItemLocation.MIDDLE,
        )

        val playGameListItem = ListItem.RegularItem(
            listItemType = ListItemType.PLAY_GAME,
            itemTitleRes = R.string.internal_settings_play_game,
            onClick = {
                composeState.openActivity(ScreenDestination.GameScreen(true))
            },
            listItemLocation = ListItemLocation.MIDDLE,
        )

        // Each tap sends a create-session request. Repeated
        // taps send repeated requests.
        val allowNewSessionListItem = ListItem.RegularItem(
            listItemType = ListItemType.CREATE_SESSION,
            itemTitleRes = R.string.internal_settings_call_create_session,
            onClick = {
                userManagementRepository.onUserManagementInput(
                    UserSessionManager2.UserManagementInput.RequestCreateSession(
                        // The plain create-session request with the token, as the other callers send it.
                        UserSessionManager2.RequestCreateSessionParams(
                            withToken = true
                        )
                    )
                )
            },
            listItemLocation = ListItemLocation.LAST
        )

        // The add order is the display order and must stay consistent with each row's
        // ListItemLocation, FIRST here through LAST on the final row.
        result.add(ScreenItem.ListItem(settingsListItem))
        result.add(ScreenItem.ListItem(mockAddressListItem))

        result.add(ScreenItem.ListItem(sendLogListItem))
        result.add(ScreenItem.ListItem(rolloutServiceListItem))
        result.add(ScreenItem.ListItem(internalFlagsListItem))
        result.add(ScreenItem.ListItem(brazeIdListItem))
        result.add(ScreenItem.ListItem(eventTesterListItem))
        result.add(ScreenItem.ListItem(logoutListItem))
        result.add(ScreenItem.ListItem(designLibraryListItem))
        result.add(ScreenItem.ListItem(testMarkerDrivesListItem))
        result.add(ScreenItem.ListItem(testPushListItem))
        result.add(ScreenItem.ListItem(playGameListItem))
        result.add(ScreenItem.ListItem(allowNewSessionListItem))

        return result
    }

    /**
     * Positive button of the logout pop-up. It holds the activity the pop-up was shown on and
     * forwards the logout to that activity's view model host.
     */
    internal class LogoutConfirmListener(val activity: BaseActivity<*>) : ClickListener {
        override fun onClick(v: View) {
            // The logout request is the screen's ScreenAction.Logout (no dialog: this is the confirm)
            activity.viewModelHost.performGeneralAction(ScreenAction.Logout(withDialog = false))
        }
    }

    /**
     * Negative button of the logout pop-up.
     */
    internal class LogoutCancelListener : ClickListener {
        override fun onClick(v: View) {
            // No action on cancel
        }
    }
}
