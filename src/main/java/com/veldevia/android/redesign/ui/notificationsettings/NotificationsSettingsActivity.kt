/*
 * Hosts the notification settings screen: setupContent builds the view model's dependencies,
 * registers LiveData observers, starts the load and renders NotificationsSettingsScreen from the
 * view model's state. Each media emission rebuilds a local list of headers and three toggles,
 * publishes it as NotificationsState.Data and sets the app bar. Later toggle values from the view
 * model are applied by finding the matching toggle in that list. User taps flow back through the
 * listener lambdas into the view model's opt-in updates. The list is shared state between the
 * builders, findSwitchItem and the observers.
 */
package com.veldevia.android.redesign.ui.notificationsettings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.useCases.BoundUseCaseRunner
import com.veldevia.android.redesign.model.HeaderItemLocation
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.model.ListItemType
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.util.GettColorAsState
import kotlin.reflect.KClass
import unnamed.AppConfig
import unnamed.AppProfile
import unnamed.ListItem.ToggleItem as ToggleListItem
import unnamed.MarketingMedia
import unnamed.NotificationEventBus
import unnamed.NotificationEventsHandler
import unnamed.NotificationsSettingsDependencies
import unnamed.ScreenItem
import unnamed.UserApiService

class NotificationsSettingsActivity : BaseActivity<NotificationsSettingsViewModel>() {

    /**
     * Current screen items. applyMedia replaces its contents and findSwitchItem searches it, so it
     * is empty until the first media emission.
     */
    private val listItems = mutableListOf<ScreenItem>()

    // While set, toggle changes are reverted instead of being sent to the view model
    private var suppressListeners = false

    /**
     * Listeners are kept as fields so every rebuild of the list hands the same lambda instances to
     * the toggles.
     */
    private val pushToggleListener =
        { item: ToggleListItem, checked: Boolean -> onPushToggled(item, checked) }

    private val marketingPushListener =
        { item: ToggleListItem, checked: Boolean -> onMarketingPushToggled(item, checked) }

    private val marketingEmailListener =
        { item: ToggleListItem, checked: Boolean -> onMarketingEmailToggled(item, checked) }

    override fun createViewModelProvider(): KClass<NotificationsSettingsViewModel> = NotificationsSettingsViewModel::class

    /**
     * Dependencies go into vm.init before observing or loading. Observers are attached before
     * vm.load so the load's emissions reach applyMedia and the toggle handlers.
     */
    override fun setupContent(state: Bundle?) {
        var vm = viewModel

        val eventBus = NotificationEventBus()
        val eventHandler = NotificationEventsHandler(eventBus)

        var loaderManager = supportLoaderManager
        val runner = BoundUseCaseRunner(this, loaderManager)
        val api = UserApiService()

        var userSettings = Settings.getInstance()
        var profile = AppProfile.getInstance()
        val config = AppConfig.getInstance()

        vm.init(
            NotificationsSettingsDependencies(
                eventBus = eventHandler,
                runner = runner,
                api = api,
                userSettings = userSettings,
                profile = profile,
                config = config
            )
        )

        observeScreenViewModel()
        vm.load()

        // The screen reads viewModel.state, which applyMedia fills with list and app bar state.
        setContent {
            NotificationsSettingsScreen(viewModel.state)
        }
    }

    override fun onRegistrationDone() = viewModel.refresh()

    fun syncNotificationSettings() = viewModel.syncNotificationSettings()

    private fun observeScreenViewModel() {
        val vm = viewModel

        vm.media.observe(this) { media -> applyMedia(media) }
        vm.reloadEvent.observe(this) { openAppSettings() }
        // Toggle values that arrive before the first media emission find no item and are dropped
        // by the safe call.
        vm.pushToggle.observe(this) { value: Boolean? ->
            findSwitchItem(ListItemType.NOTIFICATIONS_PUSH)?.setToggleChecked(value!!)
        }
        vm.marketingPushToggle.observe(this) { value: Boolean? ->
            findSwitchItem(ListItemType.NOTIFICATIONS_MARKETING_PUSH)?.setToggleChecked(value!!)
        }
        vm.marketingEmailToggle.observe(this) { value: Boolean? ->
            findSwitchItem(ListItemType.NOTIFICATIONS_MARKETING_EMAIL)?.setToggleChecked(value!!)
        }
    }

    private fun applyMedia(media: MarketingMedia?) {
        // Clearing first makes each media emission replace the list rather than append a second
        // copy of the sections.
        listItems.clear()

        val vm = viewModel

        val push = buildPushItems(media)
        val marketingItems = buildMarketingItems(media)

        listItems.addAll(push)
        listItems.addAll(marketingItems)

        // toList hands the state a snapshot, so the next clear does not change the list already
        // published.
        vm.state.notificationsState.value = NotificationsState.Data(listItems.toList())

        // Null media or a missing section falls back to an empty title.
        val defaultText = media?.section()?.defaultText() ?: ""
        vm.state.appBarState.value = AppBarState(
            title = mutableStateOf<NativeText>(defaultText.toNativeText()),
            bgColorState = mutableStateOf(GettColorAsState.BackgroundGroupedInverse),
            onBackAction = mutableStateOf({ viewModel.state.onFinishActivity() })
        )
    }

    /**
     * Push section: a top header, one SINGLE_ITEM toggle and a bottom footer. Null media leaves
     * every title null. The toggle starts from viewModel.pushEnabled as read at build time.
     */
    private fun buildPushItems(media: MarketingMedia?): List<ScreenItem> {
        return listOf(
            ScreenItem.HeaderItem(
                title = media?.section()?.pushHeader(),
                headerLocation = HeaderItemLocation.TOP
            ),
            ScreenItem.ListItem(
                listItem = ToggleListItem(
                    listItemType = ListItemType.NOTIFICATIONS_PUSH,
                    itemTitle = media?.section()?.pushTitle(),
                    toggleCheckedState = mutableStateOf(viewModel.pushEnabled),
                    onToggleChange = pushToggleListener,
                    listItemLocation = ListItemLocation.SINGLE_ITEM
                )
            ),
            ScreenItem.HeaderItem(
                title = media?.section()?.pushFooter(),
                headerLocation = HeaderItemLocation.BOTTOM
            )
        )
    }

    /**
     * Marketing section groups two toggles as FIRST and LAST between a header and a footer. Each
     * toggle is seeded from the view model's current marketing flag.
     */
    private fun buildMarketingItems(media: MarketingMedia?): List<ScreenItem> {
        return listOf(
            ScreenItem.HeaderItem(
                title = media?.section()?.marketingHeader(),
                headerLocation = HeaderItemLocation.TOP
            ),
            ScreenItem.ListItem(
                listItem = ToggleListItem(
                    listItemType = ListItemType.NOTIFICATIONS_MARKETING_PUSH,
                    itemTitle = media?.section()?.pushSubtitle(),
                    toggleCheckedState = mutableStateOf(viewModel.marketingPushEnabled),
                    onToggleChange = marketingPushListener,
                    listItemLocation = ListItemLocation.FIRST
                )
            ),
            ScreenItem.ListItem(
                listItem = ToggleListItem(
                    listItemType = ListItemType.NOTIFICATIONS_MARKETING_EMAIL,
                    itemTitle = media?.section()?.emailSubtitle(),
                    toggleCheckedState = mutableStateOf(viewModel.marketingEmailEnabled),
                    onToggleChange = marketingEmailListener,
                    listItemLocation = ListItemLocation.LAST
                )
            ),
            ScreenItem.HeaderItem(
                title = media?.section()?.marketingFooter(),
                headerLocation = HeaderItemLocation.BOTTOM
            )
        )
    }

    /**
     * Linear scan that returns the first toggle of the given type, or null when the list holds
     * none, as before media arrives.
     */
    private fun findSwitchItem(type: ListItemType): ToggleListItem? {
        for (si in listItems) {
            if (si is ScreenItem.ListItem) {
                val li = si.listItem
                if (li is ToggleListItem && li.listItemType == type) return li
            }
        }
        return null
    }

    /**
     * The suppressed branch writes back the opposite of the requested value and makes no view
     * model call. For example, a tap that turns an off switch on arrives as checked = true, and
     * the switch is reset to false.
     */
    private fun onPushToggled(item: ToggleListItem, checked: Boolean) {
        if (suppressListeners) {
            item.setToggleChecked(!checked)
            return
        }

        // Otherwise the switch is updated locally first, and then the change is sent to the view
        // model.
        item.setToggleChecked(checked)
        viewModel.updatePushOptIn(checked, false)
    }

    private fun onMarketingPushToggled(item: ToggleListItem, checked: Boolean) {
        if (suppressListeners) {
            item.setToggleChecked(!checked)
            return
        }

        item.setToggleChecked(checked)
        // Both marketing handlers share updateOptIn and differ only by the channel string, which
        // is push here and email below.
        viewModel.updateOptIn("push", checked, false)
    }

    private fun onMarketingEmailToggled(item: ToggleListItem, checked: Boolean) {
        if (suppressListeners) {
            item.setToggleChecked(!checked)
            return
        }

        item.setToggleChecked(checked)
        viewModel.updateOptIn("email", checked, false)
    }
}
