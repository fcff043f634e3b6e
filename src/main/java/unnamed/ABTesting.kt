package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.settings.Settings
import java.util.function.Supplier

/**
 * The radar's experiment settings, read by the oldest "looking for taxi" drawer: which divisions
 * get the city-division radar (a fixed subtitle and a fixed ETA) and whether the radar shows the
 * algorithm ETA. This tree's settings name no city divisions and carry no city radar values, so
 * no division is one and [cityRadarSettings] stays empty; showing the ETA follows the user
 * settings' flag for it (as the other drawers read it).
 */
object ABTesting {

    /** The fixed subtitle and ETA (minutes) of the city-division radar. */
    data class CityRadarSettings(val subtitle: String, val fixedEta: Float)

    /** Nothing in this tree sets it (no city radar values in the settings). */
    val cityRadarSettings: LiveData<CityRadarSettings?> = MutableLiveData()

    /** Whether the radar shows the algorithm ETA: the user settings' flag, read on each get(). */
    val isShowEtaRadar: Supplier<Boolean> =
        Supplier { Settings.getUserSettings()?.shouldShowEtaOnRadarScreen() ?: false }

    /** No division is a city division here (the settings list none). */
    @Suppress("UNUSED_PARAMETER")
    fun isCityDivisionId(divisionExternalId: Int): Boolean = false
}
