/*
 * Backs the settings screen. On creation it reads the first user-settings emission, turns it into
 * a flat list of headers, rows and a spacer, and publishes that list with an app bar into the
 * screen state. Row clicks start another activity through performActivityAction, open a
 * destination through the screen state, push a theme into themeSelections, or show a language
 * confirmation dialog whose LanguageChangeCallback finishes the change. Theme picks are throttled,
 * paired with the latest user settings, reported to analytics and then applied by recreating the
 * activity. The back arrow goes through refreshSubject, which finishes the activity, and every
 * subscription is made in onCreate and added to the disposables.
 */
package com.veldevia.android.redesign.ui.settings

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.R
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.extentions.handleThemeSelection
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.model.ListItemType
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.settings.accountsettings.AccountSettingsActivity
import com.veldevia.gettdesign.theme.ThemeType
import com.veldevia.gettdesign.util.GettColorAsState
import com.google.android.gms.oss.licenses.v2.OssLicensesMenuActivity

import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.Locale

import unnamed.AccountSettingsMedia
import unnamed.AnalyticsEventTracker
import unnamed.AppHelper
import unnamed.AutoFillFeature
import unnamed.ListItem
import unnamed.LanguageUtils
import unnamed.MarketingMedia
import unnamed.PushRepository
import androidx.core.app.ActivityCompat
import unnamed.LocationRepository
import unnamed.SettingsScreenState
import unnamed.ScreenItem
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import unnamed.ThemeManager

class SettingsActivityViewModel(
    private val application: Application,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val userManagementRepository: UserSessionManager
) : BaseViewModelActivities<SettingsScreenState>(
    application = application,
    userManagementRepository = userManagementRepository,
    userRepository = userRepository,
    locationRepository = locationRepository,
    pushRepository = pushRepository
) {

    /**
     * This is public, so code outside the view model can emit too, and each emission finishes the
     * activity. Because it is a PublishSubject it replays nothing, so an emission made before
     * onCreate subscribes is lost.
     */
    val refreshSubject = PublishSubject.create<Unit>()

    /**
     * Fed only by the three theme rows and consumed only by the pipeline built in onCreate.
     */
    private val themeSelections = PublishSubject.create<ThemeType>()

    /**
     * The screen starts in the loading state, and onCreate clears the flag in the same step that
     * delivers the item list.
     */
    override fun createViewState(): SettingsScreenState {
        return SettingsScreenState(
            loading = mutableStateOf(true)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Because of take(1), the list is built from the first settings value only. Later settings
        // changes do not rebuild the rows or the values their click handlers captured.
        userManagementRepository.userSettingsStream()
            .take(1)
            .map { userSettings -> buildItems(userSettings) }
            .shareInScope()
            .subscribe { items ->
                screenState().loading.value = false
                screenState().items.value = items
                // The app bar is set together with the items, so it only appears once the settings
                // have loaded.
                screenState().appBarState.value = AppBarState(
                    title = mutableStateOf(R.string.settings_title.toNativeText()),
                    bgColorState = mutableStateOf(GettColorAsState.BackgroundGroupedInverse),
                    onBackAction = mutableStateOf({
                        // Back does not finish the activity here directly; it emits into
                        // refreshSubject, whose subscriber calls onFinishActivity.
                        refreshSubject.onNext(Unit)
                    })
                )
            }
            .addToDisposables()

        refreshSubject
            .subscribe {
                screenState().onFinishActivity()
            }
            .addToDisposables()

        // withLatestFrom drops any theme pick made before userSettingsStream has emitted at least
        // once, and after that it pairs each pick with the most recent settings. doOnNext reports
        // the pick to analytics before the settings are pushed and the activity is recreated.
        themeSelections
            .throttleOnClick()
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .doOnNext(ThemeSelectionTracker.instance)
            .subscribe { (type, userSettings) ->
                userManagementRepository.onUserSettings(userSettings)
                // handleThemeSelection runs before recreate, so the activity is rebuilt only after
                // the theme has been applied to it.
                screenState().performActivityAction { activity ->
                    activity.handleThemeSelection(type)
                    ActivityCompat.recreate(activity)
                }
            }
            .addToDisposables()
    }

    /**
     * Sections are appended in a fixed order: language, theme, marketing, licenses, version, and
     * account settings last, so that order is the order on screen.
     */
    private fun buildItems(userSettings: UserSettings): List<ScreenItem> {
        val marketingPromotionMedia = userSettings.marketingMedia

        val items = arrayListOf<ScreenItem>()

        items += buildLanguageItems()
        items += buildThemeItems()
        items += buildMarketingItems(marketingPromotionMedia)
        items += buildLicenseItems()
        items += buildVersionItems()
        items += buildAccountSettingsItems(userSettings.accountSettingsMediaOrDefault)
        return items
    }

    private fun buildLanguageItems(): List<ScreenItem> {
        val items = arrayListOf<ScreenItem>()

        items.add(
            ScreenItem.HeaderItem(
                titleRes = R.string.settings_display_language
            )
        )
        val languages = LanguageUtils.getLanguageOptions()
        val preferredLanguage = LanguageUtils.getPreferredLanguage()

        // Branches of the when are checked in order. With three languages the rows get FIRST,
        // MIDDLE and LAST. With a single language, index 0 matches FIRST before LAST is tested, so
        // that row is marked FIRST.
        languages.forEachIndexed { index, language ->
            val rowLocation = when (index) {
                0 -> ListItemLocation.FIRST
                languages.size - 1 -> ListItemLocation.LAST
                else -> ListItemLocation.MIDDLE
            }
            // The checked state and the click guard both compare case-insensitively with
            // preferredLanguage as it was read at build time, so "EN" counts as current against
            // "en". Picking a different language does not switch at once; it only opens the
            // confirmation dialog.
            items.add(
                ScreenItem.ListItem(
                    ListItem.CheckmarkItem(
                        listItemType = ListItemType.DISPLAY_LANGUAGE,
                        itemTitle = language.displayName,
                        isCheckedState = mutableStateOf(
                            language.language.equals(preferredLanguage, ignoreCase = true)
                        ),
                        listItemLocation = rowLocation,
                        onClick = {
                            // Selecting the current language does nothing
                            if (!language.language.equals(preferredLanguage, ignoreCase = true)) {
                                // The dialog needs the live activity for its fragment manager and
                                // callback, so it is shown through performActivityAction.
                                screenState().performActivityAction { activity ->
                                    showLanguageChangeDialog(activity, language.language)
                                }
                            }
                        }
                    )
                )
            )
        }

        return items
    }

    private fun buildThemeItems(): List<ScreenItem> {
        // The theme is read once, when the list is built. All three checked states and click
        // guards compare against this captured value, not against a theme re-read at click time.
        val currentThemeType = ThemeManager.getThemeType(application)
        return listOf(
            ScreenItem.HeaderItem(application.getString(R.string.settings_theme_title)),
            ScreenItem.ListItem(
                ListItem.CheckmarkItem(
                    listItemType = ListItemType.SYSTEM_DEFAULT_THEME,
                    itemTitle = application.getString(R.string.settings_theme_device),
                    isCheckedState = mutableStateOf(currentThemeType == ThemeType.SystemDefault),
                    listItemLocation = ListItemLocation.FIRST,
                    onClick = {
                        if (currentThemeType != ThemeType.SystemDefault) {
                            // Clicking the row that is already current emits nothing, so no
                            // tracking or recreation happens for it.
                            themeSelections.onNext(ThemeType.SystemDefault)
                        }
                    }
                )
            ),
            ScreenItem.ListItem(
                ListItem.CheckmarkItem(
                    listItemType = ListItemType.LIGHT_THEME,
                    itemTitle = application.getString(R.string.settings_theme_light),
                    isCheckedState = mutableStateOf(currentThemeType == ThemeType.Light),
                    listItemLocation = ListItemLocation.MIDDLE,
                    onClick = {
                        if (currentThemeType != ThemeType.Light) {
                            themeSelections.onNext(ThemeType.Light)
                        }
                    }
                )
            ),
            ScreenItem.ListItem(
                ListItem.CheckmarkItem(
                    listItemType = ListItemType.DARK_THEME,
                    itemTitle = application.getString(R.string.settings_theme_dark),
                    isCheckedState = mutableStateOf(currentThemeType == ThemeType.Dark),
                    listItemLocation = ListItemLocation.LAST,
                    onClick = {
                        if (currentThemeType != ThemeType.Dark) {
                            themeSelections.onNext(ThemeType.Dark)
                        }
                    }
                )
            )
        )
    }


    /**
     * When the media or its notificationSettings is null, the header title and the row label both
     * fall back to empty strings. The header and the notifications row are still added.
     */
    private fun buildMarketingItems(marketingPromotionMedia: MarketingMedia?): List<ScreenItem> {
        // Title is shown lowercased with its first letter capitalized
        val title = if (marketingPromotionMedia?.notificationSettings != null) {
            // For example, "PUSH NOTIFICATIONS" becomes "Push notifications". Both steps use the
            // JVM default locale, not the stored display language.
            marketingPromotionMedia.notificationSettings.title
                .lowercase(Locale.getDefault())
                .replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                }
        } else {
            ""
        }

        val label = if (marketingPromotionMedia?.notificationSettings != null) {
            marketingPromotionMedia.notificationSettings.description
        } else {
            ""
        }

        // The notifications row is always added, even when its label is empty, and a click on it
        // always opens the notification settings screen.
        return listOf(
            ScreenItem.HeaderItem(title),
            ScreenItem.ListItem(
                ListItem.RegularItem(
                    listItemType = ListItemType.NOTIFICATIONS,
                    itemTitle = label,
                    listItemLocation = ListItemLocation.SINGLE_ITEM,
                    hasArrow = true,
                    onClick = {
                        openNotificationSettings()
                    }
                )
            )
        )
    }


    /**
     * The header and the row share the same string resource. A click on the row starts
     * OssLicensesMenuActivity from the current activity.
     */
    private fun buildLicenseItems(): List<ScreenItem> {
        return listOf(
            ScreenItem.HeaderItem(
                titleRes = R.string.settings_software_licenses
            ),
            ScreenItem.ListItem(
                ListItem.RegularItem(
                    listItemType = ListItemType.SOFTWARE_LICENSES,
                    itemTitleRes = R.string.settings_software_licenses,
                    listItemLocation = ListItemLocation.SINGLE_ITEM,
                    hasArrow = true,
                    onClick = {
                        screenState().performActivityAction { activity ->
                            activity.startActivity(
                                Intent(
                                    activity,
                                    OssLicensesMenuActivity::class.java
                                )
                            )
                        }
                    }
                )
            )
        )
    }

    /**
     * The version row has no click handler and no arrow. Its text comes from
     * AppHelper.getAppVersion when the list is built.
     */
    private fun buildVersionItems(): List<ScreenItem> {
        return listOf(
            ScreenItem.HeaderItem(
                titleRes = R.string.settings_version_title
            ),
            ScreenItem.ListItem(
                ListItem.RegularItem(
                    listItemType = ListItemType.VERSION,
                    itemTitle = AppHelper.getAppVersion(),
                    listItemLocation = ListItemLocation.SINGLE_ITEM
                )
            )
        )
    }

    private fun buildAccountSettingsItems(
        accountSettingsMedia: AccountSettingsMedia
    ): List<ScreenItem> {
        // A 28-unit spacer separates this row from the sections above it. Its media comes from
        // accountSettingsMediaOrDefault, so no null fallback is needed here. On click, analytics
        // is tracked before AccountSettingsActivity is started.
        return listOf(
            ScreenItem.SpaceItem(28),
            ScreenItem.ListItem(
                ListItem.RegularItem(
                    listItemType = ListItemType.ACCOUNT_SETTINGS,
                    itemTitle = accountSettingsMedia.title,
                    listItemLocation = ListItemLocation.SINGLE_ITEM,
                    hasArrow = true,
                    onClick = {
                        AnalyticsEventTracker.getInstance().trackAccountSettingsClicked()
                        screenState().performActivityAction { activity ->
                            activity.startActivity(
                                Intent(
                                    activity,
                                    AccountSettingsActivity::class.java
                                )
                            )
                        }
                    }
                )
            )
        )
    }

    private fun openNotificationSettings() {
        // Unlike the license and account rows, this row does not build an Intent. It opens a
        // ScreenDestination through the screen state instead.
        screenState().openActivity(ScreenDestination.NotificationsSettingsScreen)
    }

    private fun showLanguageChangeDialog(activity: BaseActivity<*>, language: String) {
        // All four dialog texts come from application resources. A handler on the main looper is
        // passed in along with the activity.
        val dialog = AutoFillFeature.showDialog(
            activity.supportFragmentManager,
            Handler(Looper.getMainLooper()),
            application.getString(R.string.general_pop_up_dialog_title_notice_positive),
            application.getString(R.string.settings_dialog_change_language_warning),
            application.getString(R.string.general_pop_up_dialog_btn_yes),
            application.getString(R.string.general_pop_up_dialog_btn_no),
            activity
        )
        // The callback is attached after showDialog returns. Until then, a button press on the
        // dialog has no LanguageChangeCallback to act on it.
        dialog.setCallback(
            LanguageChangeCallback(
                language = language,
                activity = activity
            )
        )
    }
}
