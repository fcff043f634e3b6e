package com.veldevia.android.redesign.ui.notificationsettings

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.ui.base.BaseViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.ApiClient
import unnamed.AppHelper
import unnamed.Logger
import unnamed.MarketingMedia
import unnamed.NotificationEventsHandler
import unnamed.NotificationsSettingsDependencies
import unnamed.NotificationsSettingsState
import unnamed.ResultHolder
import unnamed.UseCase
import unnamed.UseCaseExecutor
import unnamed.UserSessionManager

/**
 * The notifications settings screen (NotificationsSettingsActivity): the ride-update push toggle
 * and the marketing push and email toggles, with the texts of the user settings' marketing media.
 *
 * A tap is saved on the server; a saved value is kept in the user settings (marketing) or in the
 * device profile's notification channel (ride updates), and a failed one puts the toggle back.
 * Every outcome goes through the screen's event handler, whose events set the toggles.
 */
class NotificationsSettingsViewModel(
    application: Application,
    private val userManagementRepository: UserSessionManager,
    private val apiClient: ApiClient,
) : BaseViewModel<NotificationsSettingsState>(application) {

    /** The screen's texts; each emission rebuilds the rows. */
    val media = MutableLiveData<MarketingMedia?>()

    /** Asks the screen to open the app's system settings (notifications are off on the device). */
    val reloadEvent = MutableLiveData<Unit>()

    val pushToggle = MutableLiveData<Boolean>()
    val marketingPushToggle = MutableLiveData<Boolean>()
    val marketingEmailToggle = MutableLiveData<Boolean>()

    /** The values the rows are built with. */
    var pushEnabled: Boolean = false
        private set
    var marketingPushEnabled: Boolean = false
        private set
    var marketingEmailEnabled: Boolean = false
        private set

    private lateinit var dependencies: NotificationsSettingsDependencies

    fun init(dependencies: NotificationsSettingsDependencies) {
        this.dependencies = dependencies
        dependencies.eventBus.events()
            .subscribe { (channel, enabled) -> applyChannel(channel, enabled) }
            .addToDisposables()
    }

    /** Reads the current values and the texts; the rows are built from them. */
    fun load() {
        readValues()
        media.value = Settings.getUserSettings().marketingMedia
    }

    /** Reads the values again (after the push registration) and sets the toggles to them. */
    fun refresh() {
        readValues()
        pushToggle.value = pushEnabled
        marketingPushToggle.value = marketingPushEnabled
        marketingEmailToggle.value = marketingEmailEnabled
    }

    /**
     * Back from the system settings: the ride-update toggle follows whether the device now lets
     * the app notify.
     */
    fun syncNotificationSettings() {
        updatePushOptIn(AppHelper.areNotificationsEnabled(), true)
    }

    /**
     * The ride-update push notifications. Turning them on while the device blocks the app's
     * notifications puts the toggle back and, unless this is a sync, asks for the system settings.
     */
    fun updatePushOptIn(enabled: Boolean, isSync: Boolean) {
        if (enabled && !AppHelper.areNotificationsEnabled()) {
            pushToggle.value = false
            if (!isSync) {
                reloadEvent.value = Unit
            }
            return
        }
        if (enabled == pushEnabled && isSync) return
        val previous = pushEnabled
        apiClient.setEnabled(ApplicationSettings.getInstance().userPhone, enabled)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dependencies.profile.notificationsPreferences = if (enabled) CHANNEL_PUSH else CHANNEL_SMS
                dependencies.eventBus.onSaved(NotificationEventsHandler.CHANNEL_RIDE_PUSH, enabled)
            }, { error ->
                Logger.warn(error, "ride push notifications not saved")
                dependencies.eventBus.onFailed(NotificationEventsHandler.CHANNEL_RIDE_PUSH, previous)
            })
            .addToDisposables()
    }

    /**
     * A marketing subscription ([channel] "push" or "email", the server's names), saved on the
     * user runner. A sync sends nothing when the value is already the saved one.
     */
    fun updateOptIn(channel: String, optIn: Boolean, isSync: Boolean) {
        val previous = if (channel == NotificationEventsHandler.CHANNEL_MARKETING_EMAIL) marketingEmailEnabled else marketingPushEnabled
        if (isSync && optIn == previous) return
        val phone = ApplicationSettings.getInstance().userPhone
        val api = dependencies.api
        dependencies.runner.execute(
            channel,
            UseCase<String, Any?> { name -> api.setMarketingSubscription(phone, name, optIn) },
            object : UseCaseExecutor.UseCaseResponseCallback<Any?> {
                override fun onSuccess(response: Any?) {
                    val result = response as? ResultHolder<*>
                    if (result != null && result.error == null) {
                        saveMarketingChoice(channel, optIn)
                        dependencies.eventBus.onSaved(channel, optIn)
                    } else {
                        Logger.warn("marketing subscription $channel not saved")
                        dependencies.eventBus.onFailed(channel, previous)
                    }
                }
            }
        )
    }

    private fun saveMarketingChoice(channel: String, optIn: Boolean) {
        val userSettings = Settings.getUserSettings()
        if (channel == NotificationEventsHandler.CHANNEL_MARKETING_EMAIL) {
            userManagementRepository.setOptInPreferences(userSettings, null, optIn)
        } else {
            userManagementRepository.setOptInPreferences(userSettings, optIn, null)
        }
        dependencies.userSettings.setUserSettings(userSettings)
        // As after any change of the marketing subscriptions (MarketingSubscriptionsUpdater).
        dependencies.config.refresh(getApplication<Application>())
    }

    private fun applyChannel(channel: String, enabled: Boolean) {
        when (channel) {
            NotificationEventsHandler.CHANNEL_RIDE_PUSH -> {
                pushEnabled = enabled
                pushToggle.value = enabled
            }
            NotificationEventsHandler.CHANNEL_MARKETING_PUSH -> {
                marketingPushEnabled = enabled
                marketingPushToggle.value = enabled
            }
            NotificationEventsHandler.CHANNEL_MARKETING_EMAIL -> {
                marketingEmailEnabled = enabled
                marketingEmailToggle.value = enabled
            }
        }
    }

    private fun readValues() {
        val userSettings = Settings.getUserSettings()
        pushEnabled = dependencies.profile.notificationsPreferences == CHANNEL_PUSH &&
            AppHelper.areNotificationsEnabled()
        marketingPushEnabled = userSettings.isPushOptedIn
        marketingEmailEnabled = userSettings.isEmailOptIn
    }

    // The legacy notifications screen's events and dialog answers: nothing in this tree posts
    // these events (no answer carries the dialogs' texts or a push override), so they stay empty.
    val popupEvents = MutableLiveData<MarketingMedia.Popup?>()
    val contactEvents = MutableLiveData<Pair<MarketingMedia.Contact?, String>>()
    val mediaEvents = MutableLiveData<MarketingMedia.Dialog?>()
    val errorEvents = MutableLiveData<String>()
    val navigationEvents = MutableLiveData<Boolean>()
    val pushOverrideState = MutableLiveData<Boolean>()

    fun onContactPositive(channel: String) {}

    fun onContactNegative(channel: String) {}

    fun onMediaPositive() {}

    fun onMediaNegative() {}

    fun onPopupPositive() {}

    fun onPopupNegative() {}

    fun onScreenClosed() {}

    private companion object {
        // The device profile's notification channel: ride updates by push, else by SMS.
        const val CHANNEL_PUSH = 4
        const val CHANNEL_SMS = 1
    }
}
