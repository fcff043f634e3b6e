package unnamed

import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.useCases.BoundUseCaseRunner

/**
 * What the notifications settings screen hands its view model (NotificationsSettingsViewModel.init):
 * where it reports channel changes, the runner its server calls run on, the user API, the settings
 * holder, the device profile (the notification channel preference) and the app config.
 */
class NotificationsSettingsDependencies(
    val eventBus: NotificationEventsHandler,
    val runner: BoundUseCaseRunner,
    val api: UserApiService,
    val userSettings: Settings,
    val profile: AppProfile,
    val config: AppConfig,
)
