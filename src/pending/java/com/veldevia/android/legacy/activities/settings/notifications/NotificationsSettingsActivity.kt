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
import com.veldevia.android.redesign.ui.composeables.AppBarBgColorState
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import kotlin.reflect.KClass
import unnamed.AppHolder
import unnamed.BetaUtils
import unnamed.ConfigManager
import unnamed.DialogListener
import unnamed.ApiGateway
import unnamed.ListEntry
import unnamed.ListItem
import unnamed.Media
import unnamed.NetworkClient
import unnamed.NotificationsUseCases
import unnamed.Tracker
import unnamed.ToolbarConfig
import unnamed.ToolbarIcons
import unnamed.ToolbarStyles

class NotificationsSettingsActivity : BaseActivity<NotificationsSettingsViewModel>() {

	/**
	 * Compose reads this state in setContent, so replacing Loading with Loaded in populateScreen
	 * makes the screen recompose.
	 */
	private val viewState = mutableStateOf<ScreenState>(ScreenState.Loading)
	/**
	 * findItem searches this list, so toggle updates from the view model reach only rows that
	 * populateScreen has already added.
	 */
	private val items = mutableListOf<ListEntry>()

	private fun bindViewModel() {
		// Each page state appends push rows and then marketing rows to items and shows them as
		// Loaded.
		viewModel.pageState.observe(this) { (ridesData, isPushOverride) ->
			populateScreen(ridesData, isPushOverride)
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
		viewModel.refreshEvents.observe(this) {
			onRefreshEvent()
		}
		// Before the first page state, findItem returns null and the pushed value is dropped.
		viewModel.pushUpdates.observe(this) { isChecked ->
			findItem(ListItemType.NOTIFICATIONS_PUSH)?.setChecked(isChecked!!)
		}
		viewModel.marketingPushState.observe(this) { isChecked ->
			findItem(ListItemType.NOTIFICATIONS_MARKETING_PUSH)?.setChecked(isChecked!!)
		}
		viewModel.marketingEmailState.observe(this) { isChecked ->
			findItem(ListItemType.NOTIFICATIONS_MARKETING_EMAIL)?.setChecked(isChecked!!)
		}
		// The view model decides the direction: true opens this screen by name and false goes
		// back.
		viewModel.navigationEvents.observe(this) { enabled ->
			if (enabled) navigateTo("NotificationsSettingsActivity")
			else navigateBack()
		}
		viewModel.pushOverrideState.observe(this) { isPushOverride ->
			setPushToggle(isPushOverride!!)
		}
	}

	/**
	 * The row is checked locally before the view model is told, so the switch follows the tap at
	 * once.
	 */
	private val onRideUpdatesToggle: (ListItem.Toggle, Boolean) -> Unit = { item, isChecked ->
		item.setChecked(isChecked)
		viewModel.updateRideUpdates(isChecked, false)
	}

	private val onMarketingPushToggle: (ListItem.Toggle, Boolean) -> Unit = { item, isChecked ->
		item.setChecked(isChecked)
		viewModel.updateMarketingChannel("push", isChecked, false)
	}

	private val onMarketingEmailToggle: (ListItem.Toggle, Boolean) -> Unit = { item, isChecked ->
		item.setChecked(isChecked)
		viewModel.updateMarketingChannel("email", isChecked, false)
	}

	/**
	 * Returns the first toggle of the given type. Returns null while items is empty or holds no
	 * such row.
	 */
	private fun findItem(type: ListItemType): ListItem.Toggle? {
		for (entry in items) {
			if (entry is ListEntry.Item) {
				val item = entry.item
				if (item is ListItem.Toggle && item.type == type) return item
			}
		}
		return null
	}

	private fun buildMarketingItems(ridesData: Media?): List<ListEntry> = listOf(
		ListEntry.Header(ridesData?.texts?.topHeader, location = HeaderItemLocation.TOP),
		ListEntry.Item(item = ListItem.Toggle(
			type = ListItemType.NOTIFICATIONS_MARKETING_PUSH,
			title = ridesData?.texts?.marketingPushLabel,
			state = mutableStateOf(viewModel.marketingPushValue),
			onChanged = onMarketingPushToggle,
			location = ListItemLocation.FIRST
		)),
		ListEntry.Item(item = ListItem.Toggle(
			type = ListItemType.NOTIFICATIONS_MARKETING_EMAIL,
			title = ridesData?.texts?.marketingEmailLabel,
			state = mutableStateOf(viewModel.marketingEmailValue),
			onChanged = onMarketingEmailToggle,
			location = ListItemLocation.LAST
		)),
		ListEntry.Header(ridesData?.texts?.marketingFooter, location = HeaderItemLocation.BOTTOM)
	)

	/**
	 * The header sits at the top, a single toggle follows, and the footer comes last. When the
	 * override is active the footer uses the override text instead of the normal one.
	 */
	private fun buildPushItems(ridesData: Media?, isPushOverride: Boolean): List<ListEntry> {
		val footer = if (isPushOverride) ridesData?.texts?.pushFooterOverride else ridesData?.texts?.pushFooter
		return listOf(
			ListEntry.Header(ridesData?.texts?.pushHeader, location = HeaderItemLocation.TOP),
			ListEntry.Item(item = ListItem.Toggle(
				type = ListItemType.NOTIFICATIONS_PUSH,
				title = ridesData?.texts?.pushLabel,
				state = mutableStateOf(viewModel.pushValue),
				onChanged = onRideUpdatesToggle,
				location = ListItemLocation.SINGLE_ITEM
			)),
			ListEntry.Header(footer, location = HeaderItemLocation.BOTTOM)
		)
	}

	fun refresh() {
		viewModel.refresh()
	}

	/**
	 * Push rows are added before marketing rows, and the rows render in that order.
	 */
	private fun populateScreen(ridesData: Media?, isPushOverride: Boolean) {
		items += buildPushItems(ridesData, isPushOverride)
		items += buildMarketingItems(ridesData)
		val loaded = ScreenState.Loaded(items)
		loaded.appBarState.value = AppBarState(
			title = mutableStateOf((ridesData?.texts?.title ?: "").toNativeText()),
			bgColorState = mutableStateOf(AppBarBgColorState.BackgroundGroupedInverse),
			onBackAction = { onBackPressed() }
		)
		viewState.value = loaded
	}

	// The push toggle cannot be changed while the push override is active.
	private fun setPushToggle(isPushOverride: Boolean) {
		findItem(ListItemType.NOTIFICATIONS_PUSH)?.setEnabled(!isPushOverride)
	}

	private fun showErrorDialog(message: String) {
		BetaUtils.showMessageDialog(
			supportFragmentManager,
			Handler(Looper.getMainLooper()),
			getString(R.string.general_pop_up_dialog_title_notice),
			message,
			getString(R.string.general_pop_up_dialog_btn_ok),
			this
		)
	}

	/**
	 * A channel of "push" shows the push text, and any other value shows the email text. The same
	 * channel string is passed back to the view model on either button.
	 */
	private fun showContactDialog(contact: Media.Contact?, contactParams: String) {
		BetaUtils.showDrawerDialog(
			supportFragmentManager,
			Handler(Looper.getMainLooper()),
			if (contactParams == "push") contact?.pushText else contact?.emailText,
			contact?.message,
			contact?.positive,
			contact?.negative,
			this
		).setListener(object : DialogListener {
			// The view model is told about the choice before the sheet is dismissed.
			override fun onPositive(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
				viewModel.onContactPositive(contactParams)
				usedDialog?.dismiss()
			}

			override fun onNegative(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
				viewModel.onContactNegative(contactParams)
				usedDialog?.dismiss()
			}
		})
	}

	private fun showMediaDialog(dialog: Media.Dialog?) {
		BetaUtils.showDrawerDialog(
			supportFragmentManager,
			Handler(Looper.getMainLooper()),
			dialog?.title,
			dialog?.message,
			dialog?.positiveText,
			dialog?.negativeText,
			this
		).setListener(object : DialogListener {
			override fun onPositive(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
				viewModel.onMediaPositive()
				usedDialog?.dismiss()
			}

			override fun onNegative(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
				viewModel.onMediaNegative()
				usedDialog?.dismiss()
			}
		})
	}

	private fun showPopupDialog(popup: Media.Popup?) {
		BetaUtils.showDrawerDialog(
			supportFragmentManager,
			Handler(Looper.getMainLooper()),
			popup?.title,
			popup?.message,
			popup?.positiveText,
			popup?.negativeText,
			this
		).setListener(object : DialogListener {
			override fun onPositive(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
				viewModel.onPopupPositive()
				usedDialog?.dismiss()
			}

			override fun onNegative(usedDialog: RedesignDialogFragmentDrawerSheetHandle?) {
				viewModel.onPopupNegative()
				usedDialog?.dismiss()
			}
		})
	}

	override fun onCreateActivity(savedInstanceState: Bundle?) {
		// Use cases are set before observers are bound and before load() runs.
		viewModel.setUseCases(
			NotificationsUseCases(
				apiGateway = ApiGateway(NetworkClient()),
				loader = BoundUseCaseRunner(this, supportLoaderManager),
				tracker = Tracker(),
				settings = Settings.getInstance(),
				appHolder = AppHolder.getInstance(),
				configManager = ConfigManager.getInstance()
			)
		)
		// Observers are registered before load(), so the events that load produces are handled
		// here.
		bindViewModel()
		viewModel.load()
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
			// While back is blocked, returning false leaves the activity open and the event
			// unconsumed.
			if (isBackBlocked) return false
			finish()
		} else {
			return super.onOptionsItemSelected(item)
		}
		return true
	}

	override fun getViewModelClass(): KClass<NotificationsSettingsViewModel> =
        NotificationsSettingsViewModel::class

	override fun onClosed() {
		viewModel.onScreenClosed()
	}
}
