package unnamed

import androidx.annotation.StringRes
import com.veldevia.android.R

/**
 * The radar ETA line of the looking-for-taxi screen: whether it shows, the text before the number
 * (the class's radar info), the ETA in minutes as text, and the unit after it.
 * LookingForTaxiDrawerViewModel fills it; the views print "radarInfo etaText unit".
 */
class EtaDataHolder {
    var isEnabled: Boolean = false
    var radarInfo: String = ""
    var etaText: String = ""

    @StringRes
    val unitResId: Int = R.string.radar_eta_minutes_unit

    override fun toString(): String =
        "EtaDataHolder(isEnabled=$isEnabled, radarInfo=$radarInfo, etaText=$etaText)"
}
