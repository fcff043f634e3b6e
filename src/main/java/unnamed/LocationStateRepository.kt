package unnamed

import androidx.lifecycle.MutableLiveData
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.veldevia.android.model.UserLocation

/**
 * The location state that the old generation's location service publishes: its Play services
 * client, the last fix, and whether the permission is missing, the provider is disabled or the
 * settings check failed (with the status to resolve). The prompts' visibility and the reconnect
 * request are set by those who show them; the service tries again once they turn false. Reached
 * from Java as LocationStateRepository.Companion.getInstance(); set on the main thread.
 */
class LocationStateRepository {

    var apiClient: GoogleApiClient? = null
    val location = MutableLiveData<UserLocation>()
    val permissionMissing = MutableLiveData(false)
    val providerDisabled = MutableLiveData(false)
    /** Turns true when the provider is enabled again after it was disabled (the old pickup screen hears it). */
    val gpsEnabled = MutableLiveData(false)
    val settingsFailed = MutableLiveData(false)
    val settingsStatus = MutableLiveData<Status>()
    val permissionPromptVisible = MutableLiveData(false)
    val settingsPromptVisible = MutableLiveData(false)
    val reconnectRequested = MutableLiveData(false)

    fun setLocation(location: UserLocation) {
        this.location.value = location
    }

    fun setPermissionMissing(missing: Boolean) {
        permissionMissing.value = missing
    }

    fun setProviderDisabled(disabled: Boolean) {
        if (!disabled && providerDisabled.value == true) {
            gpsEnabled.value = true
        }
        providerDisabled.value = disabled
    }

    fun setSettingsFailed(failed: Boolean) {
        settingsFailed.value = failed
    }

    fun setSettingsStatus(status: Status) {
        settingsStatus.value = status
    }

    fun setReconnectRequested(requested: Boolean) {
        reconnectRequested.value = requested
    }

    companion object {
        private val instance = LocationStateRepository()

        fun getInstance(): LocationStateRepository = instance
    }
}
