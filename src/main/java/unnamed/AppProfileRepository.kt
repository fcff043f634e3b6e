package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.model.RadarSettings
import io.reactivex.rxjava3.core.Observable

/**
 * The ride drawers' access to the app profile (unnamed.AppProfile, the profile preferences): the
 * radar settings kept per ride (AppProfile.getInstance() on each call: resetAll replaces it), so that a radar resumes where it stopped when the screen comes back.
 */
class AppProfileRepository {

    private val radarSettingsByRide = HashMap<Long, MutableLiveData<RadarSettings?>>()

    /** The radar settings saved for this ride (null when none were saved). */
    fun getRadarSettings(rideId: Long): LiveData<RadarSettings?> = radarData(rideId)

    fun radarSettingsLiveFor(rideId: Long): LiveData<RadarSettings?> = radarData(rideId)

    fun saveRadarSettings(rideId: Long, settings: RadarSettings?) {
        AppProfile.getInstance().saveRadarSettings(rideId, settings)
        val data = radarData(rideId)
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) data.value = settings else data.postValue(settings)
    }

    fun saveRadarSettingsFor(rideId: Long, settings: RadarSettings?) = saveRadarSettings(rideId, settings)

    /** Whether the business expense export (Concur) is on, as the profile keeps it (on unless turned off). */
    fun getConcurIsOn(): Observable<Boolean> =
        Observable.fromCallable { com.veldevia.android.settings.AppProfile.getInstance().isConcurOn() }

    /** Whether the business promotion dot shows (the profile's flag, while the promotion is relevant). */
    fun getShowBusinessPromoDot(): Observable<Boolean> = AppProfile.getInstance().observeBusinessPromoDotShow()

    @Synchronized
    private fun radarData(rideId: Long): MutableLiveData<RadarSettings?> =
        radarSettingsByRide.getOrPut(rideId) { MutableLiveData(AppProfile.getInstance().loadRadarSettings(rideId)) }

    companion object {
        private val sharedInstance by lazy { AppProfileRepository() }

        @JvmStatic
        fun getInstance(): AppProfileRepository = sharedInstance
    }
}
