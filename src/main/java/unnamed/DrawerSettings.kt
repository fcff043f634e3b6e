package unnamed

import com.veldevia.android.legacy.model.UpdateDestinationSetting

/**
 * The settings the legacy ride drawer works from (RideSettingsRepository.observeDrawerSettings):
 * the update-destination setting, which decides the route row and the drawer's height.
 */
object DrawerSettings {
    data class State(val updateDestinationSetting: UpdateDestinationSetting?)
}
