/*
 * Builds the internal developer settings screen as a list of headers and rows, and turns row taps
 * into one-shot events or direct changes to app config and mock location. onCreate takes the first
 * user settings emission, builds the rows once into the shared items list and publishes them as
 * ViewState.Loaded through viewState. Action rows fire one of the SingleTriggerLiveData fields for
 * the screen to observe. Toggle rows call a lambda that first updates the row's checked state and
 * then the backing setting. Mock location changes go through LocationHelper and then push a new
 * user location to locationRepository.
 */
package com.veldevia.android.redesign.ui.settings.internal

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import com.braze.Braze
import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.model.ListItemType
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import unnamed.AppConfig
import unnamed.ExperimentUtils
import unnamed.ListEntry
import unnamed.ListEntry.HeaderEntry
import unnamed.ListEntry.ItemEntry
import unnamed.LocationHelper
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.SettingsItem.ActionItem
import unnamed.SettingsItem.ToggleItem
import unnamed.UserManagementRepository
import unnamed.UserRepository
import unnamed.ViewState

class InternalSettingsViewModel(
    application: Application,
    private val userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    userManagementRepository: UserManagementRepository) : BaseViewModelActivities(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * Stays Idle until the subscription in onCreate has built the rows.
     */
    val viewState = mutableStateOf<ViewState>(ViewState.Idle)
    /**
     * This is the same list object that is wrapped in ViewState.Loaded, so onMockAddressChanged
     * can find the mock address row here and change its value state in place without building a
     * new view state.
     */
    private val items = ArrayList<ListEntry>()

    /**
     * Each action row sets one of these triggers, and the posted value (true) carries no meaning
     * beyond the event itself. The two Boolean toggles instead carry the new switch state.
     */
    val devSettingsTrigger = SingleTriggerLiveData<Any>()
    val mockLocationTrigger = SingleTriggerLiveData<Any>()
    val mockAddressTrigger = SingleTriggerLiveData<Any>()
    val sendLogTrigger = SingleTriggerLiveData<Any>()
    val rolloutServiceTrigger = SingleTriggerLiveData<Any>()
    val eventTesterToggle = SingleTriggerLiveData<Boolean>()
    val textInvestigationToggle = SingleTriggerLiveData<Boolean>()
    val logoutTrigger = SingleTriggerLiveData<Any>()

    /**
     * Row state is updated before the mock location changes, so the switch reflects the tap right
     * away. With no mock geocode picked yet, the row stays unchecked, as mock location stays off.
     */
    val onMockAddressToggleChange : (item: ToggleItem, checked: Boolean) -> Unit =  {item: ToggleItem, checked: Boolean ->
        item.setChecked(checked && LocationHelper.getMockGeocode() != null)

        onMockLocationToggled(checked)
    }

    /**
     * The row is checked first so it follows the tap, then the flag is persisted in AppConfig, and
     * the new state is emitted so the screen can react.
     */
    val onTextInvestigationToggleChange : (item: ToggleItem, checked: Boolean) -> Unit =  {item: ToggleItem, checked: Boolean ->
        item.setChecked(checked)

        AppConfig.getInstance().setTextInvestigationEnabled(checked)
        textInvestigationToggle.value = checked
    }

    /**
     * Uses the same order as the text investigation toggle, applied to the event tester flag.
     */
    val onEventTesterToggleChange : (item: ToggleItem, checked: Boolean) -> Unit =  {item: ToggleItem, checked: Boolean ->
        item.setChecked(checked)

        AppConfig.getInstance().setEventTesterEnabled(checked)
        eventTesterToggle.value = checked
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        // take(1) builds the rows from the first emission only, so later user settings updates do
        // not append a second copy of the rows to items.
        addDisposable(
            userManagementRepository.observeUserSettings()
                .take(1)
                .map { buildViewState(it) }
                .subscribe { viewState.value = it }
        )
    }

    /**
     * Appends the app rows and then the dev rows to items, in that order, and wraps that same list
     * in the Loaded state. A null server URL shows as an empty env value.
     */
    private fun buildViewState(settings: UserSettings): ViewState.Loaded {
        val serverUrl = ApplicationSettings.getInstance().serverUrl ?: ""

        items.addAll(buildAppItems(serverUrl))

        items.addAll(buildDevItems())

        return ViewState.Loaded(items)
    }

    /**
     * FIRST and LAST mark these two rows as the two ends of one group under the header.
     */
    private fun buildAppItems(serverUrl : String) : List<ListEntry> {
        val app = listOf(
            HeaderEntry("App Configuration"),
            ItemEntry(
                ActionItem(
                    type = ListItemType.APP_VERSION,
                    title = R.string.internal_settings_app_version,
                    value = mutableStateOf("Cabster v${ExperimentUtils.getAppVersion()}"),
                    location = ListItemLocation.FIRST
                )
            ),
            ItemEntry(
                ActionItem(
                    type = ListItemType.ENV,
                    title = R.string.internal_settings_env,
                    value = mutableStateOf(serverUrl),
                    location = ListItemLocation.LAST
                )
            ))

        return app
    }

    /**
     * Row values are read once here, so the mock address, Braze user id and toggle states show
     * what they were at build time. An empty string stands in when there is no Braze current user
     * or no mock geocode. Later changes reach only the mock address text, through
     * onMockAddressChanged, and the toggle states, through their own lambdas.
     */
    private fun buildDevItems() : List<ListEntry> {
        val items = listOf<ListEntry>(
            HeaderEntry("Dev Options"),
            ItemEntry(
                ActionItem(
                    type = ListItemType.SETTINGS,
                    title = R.string.internal_settings_settings_title,
                    action = { devSettingsTrigger.value = true },
                    location = ListItemLocation.FIRST
                )
            ),
            ItemEntry(
                ActionItem(
                    type = ListItemType.MOCK_LOCATION,
                    title = R.string.internal_settings_mock_location,
                    action = { mockLocationTrigger.value = true },
                    location = ListItemLocation.MIDDLE
                )
            ),
            ItemEntry(
                ToggleItem(
                    type = ListItemType.MOCK_ADDRESS,
                    title = R.string.internal_settings_mock_address,
                    value = mutableStateOf( LocationHelper.getMockGeocode()?.fullAddress ?: ""),
                    action = { mockAddressTrigger.value = true },
                    state = mutableStateOf(LocationHelper.isMockLocationEnabled()),
                    isChecked = onMockAddressToggleChange,
                    location = ListItemLocation.MIDDLE
                )
            ),
            ItemEntry(
                ActionItem(
                    type = ListItemType.SEND_LOG,
                    title = R.string.internal_settings_send_log,
                    action = { sendLogTrigger.value = true },
                    location = ListItemLocation.MIDDLE
                )
            ),
            ItemEntry(
                ActionItem(
                    type = ListItemType.ROLLOUT_SERVICE,
                    title = R.string.internal_settings_rollout_service,
                    action = { rolloutServiceTrigger.value = true },
                    location = ListItemLocation.MIDDLE
                )
            ),
            ItemEntry(
                ActionItem(
                    type = ListItemType.BRAZE_ID,
                    title = R.string.internal_settings_braze_id,
                    value = mutableStateOf(Braze.getInstance(getApplication<Application>()).currentUser?.userId ?: ""),
                    location = ListItemLocation.MIDDLE
                )
            ),
            ItemEntry(
                ToggleItem(
                    type = ListItemType.EVENT_TESTER,
                    title = R.string.internal_settings_event_tester,
                    state = mutableStateOf(AppConfig.getInstance().isEventTesterEnabled),
                    isChecked = onEventTesterToggleChange,
                    location = ListItemLocation.MIDDLE
                )
            ),
            ItemEntry(
                ToggleItem(
                    type = ListItemType.TEXT_INV_TOOL,
                    title = R.string.internal_settings_text_inv_toll,
                    state = mutableStateOf(AppConfig.getInstance().isTextInvestigationEnabled),
                    isChecked = onTextInvestigationToggleChange,
                    location = ListItemLocation.MIDDLE
                )
            ),
            ItemEntry(
                ActionItem(
                    type = ListItemType.LOGOUT,
                    title = R.string.internal_settings_logout,
                    action = { logoutTrigger.value = true },
                    location = ListItemLocation.LAST
                )
            )
        )

        return items
    }

    // Uses the picked geocode as the mock location and shows its address in the mock address row.
    fun onMockAddressChanged(geocode: Geocode?) {
        // A null pick leaves both the mock location and the row unchanged.
        if (geocode == null) return

        val address = geocode.fullAddress
        val latlng = geocode.latLng

        LocationHelper.setMockLatLng(latlng)
        LocationHelper.setMockGeocode(geocode)

        locationRepository.updateUserLocation(UserLocation(latlng))

        // With an empty address, the row keeps its previous text even though the mock point and
        // geocode have already been replaced.
        if (!TextUtils.isEmpty(address)) {
            // Walks every entry and matches by type, so only a ToggleItem row of type MOCK_ADDRESS
            // gets the new address.
            items.forEach {
                if (it is ItemEntry) {
                    val item = it.item

                    if (item is ToggleItem && item.type == ListItemType.MOCK_ADDRESS) {
                        item.value.value = address
                    }
                }
            }
        }
    }

    private fun onMockLocationToggled(checked: Boolean) {
        if (checked) {
            // With no saved geocode, turning the switch on changes nothing here, which matches the
            // row having been left unchecked. Otherwise mock mode is enabled and the saved
            // geocode's point is pushed as the user location.
            val geocode = LocationHelper.getMockGeocode() ?: return
            LocationHelper.setMockLocationEnabled(true)
            val latlng = geocode.latLng
            LocationHelper.setMockLatLng(latlng)
            LocationHelper.setMockGeocode(geocode)
            locationRepository.updateUserLocation(UserLocation(latlng))

        } else {
            // Turning mock mode off restores the last known real position from Settings as the
            // user location.
            LocationHelper.setMockLocationEnabled(false)
            val latlng = Settings.getInstance().lastKnownLatLng
            locationRepository.updateUserLocation(UserLocation(latlng))
        }

    }
}
