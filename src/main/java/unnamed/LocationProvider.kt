package unnamed

import com.veldevia.android.legacy.model.UserLocation
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import org.koin.java.KoinJavaComponent

/**
 * The screens' read-only view of the user's location: the location stream and the permission /
 * provider status, both taken from the app's single LocationRepository (which the location
 * service feeds).
 */
class LocationProvider(private val repository: LocationRepository) {

    /** The best location known so far (live fix, then memory, then last known); never completes. */
    fun userLocations(): Observable<UserLocation> = repository.userLocationObserver

    /** The permission / provider status, re-emitted on every change. */
    fun locationStatuses(): Observable<LocationStatus> =
        repository.permissionStatus.map { LocationStatus.from(it) }

    /** The last fix that was saved (the repository stores live fixes in the profile); null without coordinates. */
    fun lastLatLng(): LatLng? =
        AppProfile.getInstance().lastKnownUserLocation
            ?.takeIf { it.hasCoordinates() }
            ?.toLatLng()

    sealed class LocationStatus {
        data object Granted : LocationStatus()
        data object PermissionDisabled : LocationStatus()
        data object ProviderUnavailable : LocationStatus()
        data object ProviderDisabled : LocationStatus()
        data class ResolutionDisabled(val resolution: Status) : LocationStatus()

        /** The permission is denied or a settings resolution is pending; provider states are not. */
        val isNoPermission: Boolean
            get() = this is PermissionDisabled || this is ResolutionDisabled

        /** The status to resolve (ResolutionDisabled only), null otherwise. */
        val status: Status?
            get() = (this as? ResolutionDisabled)?.resolution

        companion object {
            fun from(item: LocationRepository.UiStateItem): LocationStatus = when (item) {
                LocationRepository.UiStateItem.Granted -> Granted
                LocationRepository.UiStateItem.PermissionDisabled -> PermissionDisabled
                LocationRepository.UiStateItem.ProviderUnavailable -> ProviderUnavailable
                LocationRepository.UiStateItem.ProviderDisabled -> ProviderDisabled
                is LocationRepository.UiStateItem.ResolutionDisabled -> ResolutionDisabled(item.status)
            }
        }
    }

    companion object {
        /** A provider over the app's LocationRepository (a Koin single). */
        @JvmStatic
        fun instance(): LocationProvider =
            LocationProvider(KoinJavaComponent.get(LocationRepository::class.java))
    }
}
