package unnamed

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.veldevia.android.legacy.helpers.CreditCardManager
import com.veldevia.android.legacy.model.RadarSettings
import com.veldevia.android.legacy.model.UpdateDestinationSetting
import com.veldevia.android.legacy.settings.Settings

/**
 * The session settings the legacy ride drawers read, as LiveData, taken from the session answer
 * (legacy Settings / UserSettings): the order radar, the seconds between the radar's search cycles,
 * the update-destination setting, the credit cards and payment methods, the share-ride texts and
 * the ride drawer's media and labels. The drawer generations read the same value under their own names (radarSettingsLive /
 * getRadarSettings(), slaSettingsLive / getCycleSeconds(), updateDestinationSetting() /
 * getUpdateDestinationSetting() / observeUpdateDestinationSetting(), shareTexts / shareLinkTexts).
 * Values are read when the repository is made and again on refresh() (after a new session answer).
 */
class RideSettingsRepository {

    private val radarSettingsData = MutableLiveData<RadarSettings>()
    private val cycleSecondsData = MutableLiveData<Int>()
    private val updateDestinationData = MutableLiveData<UpdateDestinationSetting?>()
    private val creditCardManagerData = MutableLiveData<CreditCardManager>()
    private val shareTextsData = MutableLiveData<ShareTexts>()
    private val rideSettingsData = MutableLiveData<RideSettingsState>()
    private val labelsData = MutableLiveData<RideLabelsState>()
    private val paymentMethodsData = MutableLiveData<UserPaymentMethodData>()

    init {
        refresh()
    }

    /** Reads the values again from the current session settings. */
    fun refresh() {
        val userSettings = Settings.getUserSettings()
        update(radarSettingsData, userSettings.radarSettings)
        update(cycleSecondsData, userSettings.radarTimeBetweenStates)
        update(updateDestinationData, userSettings.updateDestinationSetting)
        update(creditCardManagerData, Settings.getInstance().creditCardManager)
        update(shareTextsData, ShareTexts.from(userSettings.shareRideMedia))
        // No ride-drawer media is kept in this tree's session answer: the drawer's texts stay empty.
        update(rideSettingsData, RideSettingsState(null))
        // Nor any ride-drawer labels: the labels state holds none.
        update(labelsData, RideLabelsState(null))
        update(paymentMethodsData, currentPaymentMethods())
    }

    /**
     * The rider's payment methods as the redesign's session keeps them (UserSessionManager.paymentState);
     * where that session (Koin) is not running, the legacy settings' card list.
     */
    private fun currentPaymentMethods(): UserPaymentMethodData =
        runCatching { ServiceLocator.get(UserSessionManager::class.java).paymentState }.getOrNull()
            ?: UserPaymentMethodData(creditCards = Settings.getInstance().creditCardManager?.cards.orEmpty(), isInitial = true)

    val radarSettingsLive: LiveData<RadarSettings>
        get() = radarSettingsData

    fun getRadarSettings(): LiveData<RadarSettings> = radarSettingsData

    /** Seconds between the radar's search cycles (UserSettings.radarTimeBetweenStates). */
    val slaSettingsLive: LiveData<Int>
        get() = cycleSecondsData

    fun getCycleSeconds(): LiveData<Int> = cycleSecondsData

    fun updateDestinationSetting(): LiveData<UpdateDestinationSetting?> = updateDestinationData

    fun getUpdateDestinationSetting(): LiveData<UpdateDestinationSetting?> = updateDestinationData

    fun observeUpdateDestinationSetting(): LiveData<UpdateDestinationSetting?> = updateDestinationData

    /** The ride drawer's settings, following the update-destination setting. */
    fun observeDrawerSettings(): LiveData<DrawerSettings.State?> =
        updateDestinationData.map { DrawerSettings.State(it) }

    val creditCardManager: LiveData<CreditCardManager>
        get() = creditCardManagerData

    val shareTexts: LiveData<ShareTexts>
        get() = shareTextsData

    val shareLinkTexts: LiveData<ShareTexts>
        get() = shareTextsData

    val rideSettings: LiveData<RideSettingsState>
        get() = rideSettingsData

    fun getUserPaymentMethodData(): LiveData<UserPaymentMethodData> = paymentMethodsData

    /** The ride drawer's labels (also read as state and getLabelsKey()). */
    fun getRideLabelsState(): LiveData<RideLabelsState> = labelsData

    fun getLabelsKey(): LiveData<RideLabelsState> = labelsData

    fun labelsKey(): LiveData<RideLabelsState> = labelsData

    val state: LiveData<RideLabelsState>
        get() = labelsData

    private fun <T> update(data: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
    }

    companion object {
        private val sharedInstance by lazy { RideSettingsRepository() }

        @JvmStatic
        fun getInstance(): RideSettingsRepository = sharedInstance
    }
}

/** The ride drawer's media (its texts); null where the session answer carries none. */
class RideSettingsState(val media: RideMedia?)
