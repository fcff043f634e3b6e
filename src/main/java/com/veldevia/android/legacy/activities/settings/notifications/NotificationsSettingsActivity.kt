/*
 * Shows notification preferences as a Compose list with one push toggle and two marketing toggles,
 * for push and email, each group framed by header and footer rows whose texts come from the view
 * model's media data. On create the activity gives the view model its dependencies, binds LiveData
 * observers and then calls load. The screen redraws whenever viewState changes. Toggle taps update
 * the row at once and forward the choice to the view model, while later toggle and override events
 * find the row again in items by its ListItemType. Dialog events open confirm or message dialogs
 * whose buttons report back to the view model.
 */
package com.veldevia.android.legacy.activities.settings.notifications

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.useCases.BoundUseCaseRunner
import com.veldevia.android.redesign.model.HeaderItemLocation
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.model.ListItemType
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.notificationsettings.NotificationsSettingsViewModel
import kotlin.reflect.KClass
import android.content.Intent
import unnamed.AppConfig
import unnamed.AppProfile
import unnamed.DialogHelper
import unnamed.DrawerSheetHandleListener
import unnamed.ScreenItem
import unnamed.ListItem
import unnamed.MarketingMedia as Media
import unnamed.NotificationEventBus
import unnamed.NotificationEventsHandler
import unnamed.NotificationsSettingsDependencies
import unnamed.UserApiService
import unnamed.ToolbarConfig
import unnamed.ToolbarIcons
import unnamed.ToolbarStyles

class NotificationsSettingsActivity : BaseActivity<NotificationsSettingsViewModel>() {

	/**
	 * Starts as Loading until the first media value arrives; setContent reads this state, so
	 * assigning a new value redraws the screen.
	 */
	private val viewState = mutableStateOf<ScreenState>(ScreenState.Loading)
	/**
	 * Rows currently shown; populateScreen rebuilds it and findItem searches it, so toggle events
	 * only reach rows from the latest build.
	 */
	private val items = mutableListOf<ScreenItem>()

	private fun bindViewModel() {
		// Each page state refills items with push rows and then marketing rows and shows them as
		// Loaded.
		viewModel.media.observe(this) { ridesData ->
			populateScreen(ridesData, viewModel.pushOverrideState.value ?: false)
		}
		viewModel.popupEvents.observe(this) { popup ->
			showPopupDialog(popup)
		}
		viewModel.contactEvents.observe(this) { (contact, channel) ->
			showContactDialog(contact, channel)
		}
		viewModel.mediaEvents.observe(this) { dialog ->
			showMediaDialog(dialog)
		}
		viewModel.errorEvents.observe(this) { message ->
			showErrorDialog(message)
		}
		viewModel.reloadEvent.observe(this) {
			openAppSettings()
		}
		// The !! assertions make a null emission throw, while a missing row is simply skipped
		// because findItem returns null.
		viewModel.pushToggle.observe(this) { isChecked ->
			findItem(ListItemType.NOTIFICATIONS_PUSH)?.setToggleChecked(isChecked!!)
		}
		viewModel.marketingPushToggle.observe(this) { isChecked ->
			findItem(ListItemType.NOTIFICATIONS_MARKETING_PUSH)?.setToggleChecked(isChecked!!)
		}
		viewModel.marketingEmailToggle.observe(this) { isChecked ->
			findItem(ListItemType.NOTIFICATIONS_MARKETING_EMAIL)?.setToggleChecked(isChecked!!)
		}
		// True starts a fresh instance of this activity; false closes the current screen.
		viewModel.navigationEvents.observe(this) { enabled ->
			if (enabled) startActivity(Intent(this, NotificationsSettingsActivity::class.java))
			else closeScreen()
		}
		// The same value is read with null as false when media arrives, so both the footer text
		// and the push row's enabled state follow the override.
		viewModel.pushOverrideState.observe(this) { isPushOverride ->
			setPushToggle(isPushOverride!!)
		}
	}

	/**
	 * Checks or unchecks the row immediately, then passes the new push opt-in to the view model
	 * with false as the second flag.
	 */
	private val onRideUpdatesToggle: (ListItem.ToggleItem, Boolean) -> Unit = { item, isChecked ->
		item.setToggleChecked(isChecked)
		viewModel.updatePushOptIn(isChecked, false)
	}

	/**
	 * The marketing handlers differ only in the channel string, "push" or "email", the same
	 * strings showContactDialog compares against.
	 */
	private val onMarketingPushToggle: (ListItem.ToggleItem, Boolean) -> Unit = { item, isChecked ->
		item.setToggleChecked(isChecked)
		viewModel.updateOptIn("push", isChecked, false)
	}

	private val onMarketingEmailToggle: (ListItem.ToggleItem, Boolean) -> Unit = { item, isChecked ->
		item.setToggleChecked(isChecked)
		viewModel.updateOptIn("email", isChecked, false)
	}

	/**
	 * Linear scan that returns the first toggle row of the given type. Header rows and other list
	 * items are skipped, and the result is null while items is empty.
	 */
	private fun findItem(type: ListItemType): ListItem.ToggleItem? {
		for (entry in items) {
			if (entry is ScreenItem.ListItem) {
				val item = entry.listItem
				if (item is ListItem.ToggleItem && item.listItemType == type) return item
			}
		}
		return null
	}

	/**
	 * Builds four rows in order: the top header, the marketing push toggle (FIRST), the marketing
	 * email toggle (LAST) and the bottom footer. With null media every text is null. Checked
	 * states are read from the view model at build time.
	 */
	private fun buildMarketingItems(ridesData: Media?): List<ScreenItem> = listOf(
		ScreenItem.HeaderItem(ridesData?.section()?.marketingHeader(), headerLocation = HeaderItemLocation.TOP),
		ScreenItem.ListItem(listItem = ListItem.ToggleItem(
			listItemType = ListItemType.NOTIFICATIONS_MARKETING_PUSH,
			itemTitle = ridesData?.section()?.pushSubtitle(),
			toggleCheckedState = mutableStateOf(viewModel.marketingPushEnabled),
			onToggleChange = onMarketingPushToggle,
			listItemLocation = ListItemLocation.FIRST
		)),
		ScreenItem.ListItem(listItem = ListItem.ToggleItem(
			listItemType = ListItemType.NOTIFICATIONS_MARKETING_EMAIL,
			itemTitle = ridesData?.section()?.emailSubtitle(),
			toggleCheckedState = mutableStateOf(viewModel.marketingEmailEnabled),
			onToggleChange = onMarketingEmailToggle,
			listItemLocation = ListItemLocation.LAST
		)),
		ScreenItem.HeaderItem(ridesData?.section()?.marketingFooter(), headerLocation = HeaderItemLocation.BOTTOM)
	)

	private fun buildPushItems(ridesData: Media?, isPushOverride: Boolean): List<ScreenItem> {
		// For example, when isPushOverride is true the footer comes from pushFooterOverride, and
		// when it is false it comes from pushFooter, in both cases under the single push row.
		val footer = if (isPushOverride) ridesData?.section()?.pushFooterOverride() else ridesData?.section()?.pushFooter()
		return listOf(
			ScreenItem.HeaderItem(ridesData?.section()?.pushHeader(), headerLocation = HeaderItemLocation.TOP),
			ScreenItem.ListItem(listItem = ListItem.ToggleItem(
				listItemType = ListItemType.NOTIFICATIONS_PUSH,
				itemTitle = ridesData?.section()?.pushTitle(),
				toggleCheckedState = mutableStateOf(viewModel.pushEnabled),
				onToggleChange = onRideUpdatesToggle,
				listItemLocation = ListItemLocation.SINGLE_ITEM
			)),
			ScreenItem.HeaderItem(footer, headerLocation = HeaderItemLocation.BOTTOM)
		)
	}

	fun refresh() {
		viewModel.refresh()
	}

	private fun populateScreen(ridesData: Media?, isPushOverride: Boolean) {
		// Clearing first keeps repeated media emissions from stacking duplicate rows; push rows
		// always come before marketing rows.
		items.clear()
		items += buildPushItems(ridesData, isPushOverride)
		items += buildMarketingItems(ridesData)
		val loaded = ScreenState.Loaded(items)
		// If no default text exists the title is an empty string; the app bar's back action calls
		// onBackPressed.
		loaded.appBarState.value = AppBarState(
			title = mutableStateOf((ridesData?.section()?.defaultText() ?: "").toNativeText()),
			bgColorState = mutableStateOf(GettColorAsState.BackgroundGroupedInverse),
			onBackAction = mutableStateOf({ onBackPressed() })
		)
		viewState.value = loaded
	}

	// The push toggle cannot be changed while the push override is active.
	private fun setPushToggle(isPushOverride: Boolean) {
		// Does nothing when the push row or its enabled state is absent, for example before the
		// first populateScreen.
		findItem(ListItemType.NOTIFICATIONS_PUSH)?.toggleEnabledState?.value = !isPushOverride
	}

	private fun showErrorDialog(message: String) {
		// Shows a one-button notice with a fixed localized title and OK label; the message text is
		// shown as given.
		DialogHelper.showMessageDialog(
			supportFragmentManager,
			Handler(Looper.getMainLooper()),
			getString(R.string.general_pop_up_dialog_title_notice),
			message,
			getString(R.string.general_pop_up_dialog_btn_ok),
			this
		)
	}

	private fun showContactDialog(contact: Media.Contact?, contactParams: String) {
		// If contactParams is "push" the title uses pushText; any other value uses emailText. The
		// same string is handed back to the view model on either button.
		DialogHelper.showConfirmDialog(
			supportFragmentManager,
			Handler(Looper.getMainLooper()),
			if (contactParams == "push") contact?.pushText else contact?.emailText,
			contact?.message,
			contact?.positive,
			contact?.negative,
			this
		).setActionListener(object : DrawerSheetHandleListener {
			// Each button reports to the view model before dismissing, and a null dialog reference
			// skips only the dismiss.
			override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
				viewModel.onContactPositive(contactParams)
				usedDialog?.dismiss()
			}

			override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
				viewModel.onContactNegative(contactParams)
				usedDialog?.dismiss()
			}
		})
	}

	private fun showMediaDialog(dialog: Media.Dialog?) {
		// Same confirm flow as the contact dialog, but the texts come from the media dialog and
		// its outcome goes to onMediaPositive or onMediaNegative.
		DialogHelper.showConfirmDialog(
			supportFragmentManager,
			Handler(Looper.getMainLooper()),
			dialog?.title,
			dialog?.message,
			dialog?.positiveText,
			dialog?.negativeText,
			this
		).setActionListener(object : DrawerSheetHandleListener {
			override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
				viewModel.onMediaPositive()
				usedDialog?.dismiss()
			}

			override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
				viewModel.onMediaNegative()
				usedDialog?.dismiss()
			}
		})
	}

	private fun showPopupDialog(popup: Media.Popup?) {
		// Popup texts may be null when the popup itself is null; the buttons route to
		// onPopupPositive or onPopupNegative.
		DialogHelper.showConfirmDialog(
			supportFragmentManager,
			Handler(Looper.getMainLooper()),
			popup?.title,
			popup?.message,
			popup?.positiveText,
			popup?.negativeText,
			this
		).setActionListener(object : DrawerSheetHandleListener {
			override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
				viewModel.onPopupPositive()
				usedDialog?.dismiss()
			}

			override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
				viewModel.onPopupNegative()
				usedDialog?.dismiss()
			}
		})
	}

	override fun onCreateActivity(savedInstanceState: Bundle?) {
		// Order matters: the view model gets its dependencies before observers are bound, and load
		// runs only after both are in place.
		viewModel.init(
			NotificationsSettingsDependencies(
				eventBus = NotificationEventsHandler(NotificationEventBus()),
				runner = BoundUseCaseRunner(this, supportLoaderManager),
				api = UserApiService(),
				userSettings = Settings.getInstance(),
				profile = AppProfile.getInstance(),
				config = AppConfig.getInstance()
			)
		)
		bindViewModel()
		viewModel.load()
		// Reading viewState.value inside the content means each new ScreenState assigned by
		// populateScreen recomposes the screen.
		setContent {
			NotificationsSettingsScreen(viewState.value)
		}
	}

	override fun createScreenConfig(): ToolbarConfig =
		ToolbarConfig.Standard(
			styles = ToolbarStyles.Default.create(icon = ToolbarIcons.Back)
		)

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			// While the current app bar state disables back, the home button returns false without
			// finishing; otherwise the activity finishes and true is returned.
			if (viewState.value.appBarState.value.isBackDisabled.value) return false
			finish()
		} else {
			// Any other menu item is left to the base class.
			return super.onOptionsItemSelected(item)
		}
		return true
	}

	override fun getViewModelClass(): KClass<NotificationsSettingsViewModel> =
        NotificationsSettingsViewModel::class

	/**
	 * Public hook that only tells the view model the screen was closed; refresh likewise only
	 * delegates to the view model.
	 */
	fun onClosed() {
		viewModel.onScreenClosed()
	}
}
