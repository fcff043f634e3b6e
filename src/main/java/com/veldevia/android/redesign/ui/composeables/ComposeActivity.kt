package com.veldevia.android.redesign.ui.composeables

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.model.marketing.UpdateMarketingSubscriptionsRequest
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.gettdesign.theme.GettTheme
import kotlinx.coroutines.CoroutineScope
import com.veldevia.android.redesign.ui.gett.enums.GettGenericBottomSheetFactory
import gett.drawer_sheet.PopUpData
import unnamed.ActivityDialogEvent
import unnamed.ActivityDialogRequest
import unnamed.ActivityEffect
import unnamed.Callback
import unnamed.SessionUtils
import unnamed.DrawerScreenConfig
import unnamed.ManagementOutcome
import unnamed.MarketingSubscriptionsUpdater
import unnamed.OrderCreationCoordinator
import unnamed.PhoneDialer
import unnamed.PushRepository
import unnamed.RideStateManager
import unnamed.ScreenAction

/**
 * The frame of a compose screen. When [state] is a [UiStateManager] it draws the app bar of its
 * app bar state, shows its snackbar requests and sheets, masks the screen while it is masked, runs the
 * activity actions queued on it with the hosting [BaseActivity], dials the numbers it asks to
 * (PhoneDial), ends the session on a Logout, opens the screens it asks for ([openScreen]) and finishes the activity when asked.
 * [content], laid out under the app bar, gets the inner padding, the screen's sheet state and a coroutine scope.
 */
@Composable
fun ComposeActivity(
    state: Any?,
    modifier: Modifier = Modifier,
    dialogContent: (@Composable (DialogType) -> Unit)? = null,
    // With a side drawer state (and a UiStateManager as state) the screen is hosted in the side
    // drawer (GettNavigationDrawer); null keeps the plain frame.
    drawerState: GettNavigationDrawerState? = null,
    content: @Composable (PaddingValues, SheetState, CoroutineScope) -> Unit,
) {
    // Every screen's frame reads the design system's colours and text styles.
    GettTheme {
        val manager = state as? UiStateManager
        if (drawerState != null && manager != null) {
            GettNavigationDrawer(state = drawerState, activityState = manager) {
                ComposeActivityFrame(state, modifier, dialogContent, content)
            }
        } else {
            ComposeActivityFrame(state, modifier, dialogContent, content)
        }
    }
}

@Composable
private fun ComposeActivityFrame(
    state: Any?,
    modifier: Modifier,
    dialogContent: (@Composable (DialogType) -> Unit)?,
    content: @Composable (PaddingValues, SheetState, CoroutineScope) -> Unit,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val snackbarHostState = remember { SnackbarHostState() }
    val snackbarController = remember(coroutineScope) { SnackbarController(coroutineScope) }
    val manager = state as? UiStateManager

    if (manager != null) {
        val uiState = manager.uiState

        val snackbar = uiState.snackbar.value
        LaunchedEffect(snackbar) {
            when (snackbar) {
                is SnackbarMessage.Show -> snackbarController.showSnackbar(
                    snackbarHostState = snackbarHostState,
                    message = snackbar.getValue().toCharSequence(context),
                    actionLabel = snackbar.getActionLabel(),
                )
                SnackbarMessage.Gone -> snackbarHostState.currentSnackbarData?.dismiss()
                null -> {}
            }
        }

        // Actions are taken off the queue in the order they were added and run once each.
        val actionCount = uiState.activityActions.size
        LaunchedEffect(actionCount) {
            val activity = context as? BaseActivity<*> ?: return@LaunchedEffect
            while (uiState.activityActions.isNotEmpty()) {
                val action = uiState.activityActions.removeAt(0)
                action(activity)
            }
        }

        // The screen actions it reads: a phone dial asked for (performGeneralAction) opens the system's dialer with
        // the number; a push that came while the screen is open goes to the screen's showRemoteNotificationDialog;
        // the permission, settings, rate-the-app and marketing answers go to the activity's methods or the system's
        // calls they name; a Logout (the session has ended) ends it and starts the app anew, as the splash's logout does,
        // and the app's start then opens the login. A coupon sheet (ShowCouponBottomSheet) stays queued: none exists.
        val general = uiState.generalActions.toList()
        LaunchedEffect(general) {
            val activity = context as? Activity ?: return@LaunchedEffect
            uiState.generalActions.filterIsInstance<ScreenAction.PhoneDial>().forEach { action ->
                uiState.generalActions.remove(action)
                PhoneDialer.dial(activity, action.phoneNumber)
            }
            uiState.generalActions.filterIsInstance<ScreenAction.PushReceived>().forEach { action ->
                uiState.generalActions.remove(action)
                (action.type as? PushRepository.PushEvents.NotificationEvent)?.let { (activity as? BaseActivity<*>)?.showRemoteNotificationDialog(it.notification) }
            }
            uiState.generalActions.filter { it !is ScreenAction.Logout && it !is ScreenAction.ShowCouponBottomSheet }.forEach { action ->
                uiState.generalActions.remove(action)
                val screen = activity as? BaseActivity<*>
                when (action) {
                    is ScreenAction.RequestLocationPermission -> screen?.requestLocationPermission(action.isUser)
                    ScreenAction.RequestNotificationPermission -> ActivityCompat.requestPermissions(activity,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS), BaseActivity.NOTIFICATION_PERMISSION_REQUEST_CODE)
                    is ScreenAction.RequestLocationResolution ->
                        action.status?.takeIf { it.hasResolution() }?.startResolutionForResult(activity, action.requestCode)
                    ScreenAction.RequestLocationProviders -> activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    is ScreenAction.RateUsOnPlayStore -> screen?.showRateOnPlayStoreDialog(action.rating)
                    ScreenAction.OpenDeviceSettings -> screen?.openAppSettings()
                    is ScreenAction.RemovePushNotification -> NotificationManagerCompat.from(activity).cancel(action.id)
                    is ScreenAction.UpdateMarketingSubscription -> screen?.koinScope()?.get<MarketingSubscriptionsUpdater>()
                        ?.updateSubscriptionsWithErrorHandling(listOf(UpdateMarketingSubscriptionsRequest.Subscription(action.optIn, UpdateMarketingSubscriptionsRequest.Provider.EMAIL)))?.subscribe()
                    else -> {}
                }
            }
            if (activity !is BaseActivity<*> || uiState.generalActions.none { it is ScreenAction.Logout }) return@LaunchedEffect
            uiState.generalActions.removeAll { it is ScreenAction.Logout }
            (activity.viewModel() as? BaseViewModelActivities<*>)?.let {
                it.onLogoutProcessBegan()
                it.resetAfterLogout()
            }
            SessionUtils.restartApp(activity)
        }

        // The ride service's outputs that the activity has a hook for: a toast it asks for, a refused order
        // (openCreateOrderErrorRedesign) and a refused cancel (its message as a toast). Other outputs stay queued.
        val repositoriesCount = uiState.repositoriesActions.size
        LaunchedEffect(repositoriesCount) {
            val activity = context as? BaseActivity<*> ?: return@LaunchedEffect
            uiState.repositoriesActions.filterIsInstance<ManagementOutcome.RideManagementOutput>().forEach { outcome ->
                val effect = outcome.output
                val status = (effect as? RideStateManager.UiEffect.OrderCreationStatusEffect)?.status
                when {
                    effect is RideStateManager.UiEffect.ShowToast -> activity.showToast(effect.params)
                    status is OrderCreationCoordinator.OrderStatus.CreateError -> activity.openCreateOrderErrorRedesign(status.error)
                    status is OrderCreationCoordinator.OrderStatus.CancelError -> activity.showToast(ActivityEffect(NativeText.Simple(status.message)))
                    else -> return@forEach
                }
                uiState.repositoriesActions.remove(outcome)
            }
        }

        // A toast asked for (showToast) shows as the system's toast, its clipboard content (if any) copied with it,
        // and is then cleared.
        val toast = uiState.toast.value
        LaunchedEffect(toast) {
            val effect = toast ?: return@LaunchedEffect
            effect.payload?.let {
                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(it.label, it.text))
            }
            Toast.makeText(context, effect.message.toCharSequence(context), effect.duration).show()
            uiState.toast.value = null
        }

        val finishParams = uiState.finishActivity.value
        LaunchedEffect(finishParams) {
            val params = finishParams ?: return@LaunchedEffect
            val activity = context as? Activity ?: return@LaunchedEffect
            if (params.hideKeyboard == true) (activity as? BaseActivity<*>)?.hideKeyboard()
            params.resultCode?.let { activity.setResult(it, params.data) }
            if (params.supportFinishAfterTransition == true) activity.finishAfterTransition() else activity.finish()
            uiState.finishActivity.value = null
        }

        // A sheet request (openXmlBottomSheet) is handed to the activity, which shows the pop-up (or the
        // generic sheet) or closes its open drawer sheet, and is then cleared.
        val sheetRequest = uiState.xmlBottomSheet.value
        LaunchedEffect(sheetRequest) {
            val request = sheetRequest ?: return@LaunchedEffect
            val activity = context as? BaseActivity<*> ?: return@LaunchedEffect
            when (request) {
                is ActivityDialogRequest.ShowPopupAction -> {
                    request.params.popUpData?.let { activity.showPopUp(it, request.params.kind) }
                    // A generic sheet (kind 5, e.g. the plan-ride step's future date picker) comes as its
                    // parameters: the factory makes its view, whose close callback closes the sheet.
                    request.params.bottomSheetParams?.let { params ->
                        val view = GettGenericBottomSheetFactory.createBottomSheet(params.subState, activity)
                        view.callbacks = object : Callback {
                            override fun execute() {
                                view.closeHost()
                            }
                        }
                        activity.showBottomSheet(view, PopUpData().apply { openMode = params.openMode }, request.params.kind)
                    }
                }
                ActivityDialogRequest.CloseAction -> activity.drawerSheet?.close()
            }
            uiState.xmlBottomSheet.value = null
        }

        // An app update dialog (onLegacyBottomSheetState) shows as the activity's pop-up: a mandatory update offers
        // only its button, an optional one also its second button; it is then cleared.
        val updateDialog = uiState.legacyBottomSheet.value
        LaunchedEffect(updateDialog) {
            val dialog = updateDialog ?: return@LaunchedEffect
            val activity = context as? BaseActivity<*> ?: return@LaunchedEffect
            val buttons = when (dialog) {
                is ActivityDialogEvent.MandatoryUpdateDialog -> listOf(dialog.button)
                is ActivityDialogEvent.OptionalUpdateDialog -> listOf(dialog.positiveButton, dialog.secondaryButton)
            }
            activity.showPopUp(PopUpData().apply {
                title = dialog.title
                bodyText = dialog.message
                positiveBtnText = buttons[0].text
                positiveButtonClickListener = View.OnClickListener { buttons[0].action() }
                buttons.getOrNull(1)?.let { second ->
                    negativeBtnText = second.text
                    negativeButtonClickListener = View.OnClickListener { second.action() }
                }
            })
            uiState.legacyBottomSheet.value = null
        }

        // A screen request (openActivity) is opened by the hosting activity (openScreen) and then
        // cleared; the current value is read, so a second frame of the same state opens it once.
        val destination = uiState.openActivity.value
        LaunchedEffect(destination) {
            val target = uiState.openActivity.value ?: return@LaunchedEffect
            val activity = context as? BaseActivity<*> ?: return@LaunchedEffect
            uiState.openActivity.value = null
            activity.openScreen(target)
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        Scaffold(
            topBar = {
                if (manager != null && manager.appBarState.value.uiState.value != StatusVisibility.Gone) {
                    AppBar(
                        appBarState = manager.appBarState.value,
                        statusBarColorType = manager.statusAndNavigationBarsColor.value,
                    )
                }
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
        ) { padding ->
            // The content starts under the app bar, not behind it.
            Box(modifier = Modifier.padding(padding)) {
                content(padding, sheetState, coroutineScope)
            }
        }
        if (manager != null) {
            // The sheets shown on the screen (showBottomSheet), over its content.
            ScreenHolderBottomSheet(manager.uiState.bottomSheetHost.value)
        }
        if (manager != null && manager.uiState.masked.value) {
            // Takes every touch while the screen is masked.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {},
                    )
            )
        }
        if (manager != null) {
            ScreenDialog(manager, context as? BaseActivity<*>, dialogContent)
        }
    }
}

/**
 * The dialog a screen sets on its [UiStateManager] (setDialog / showBasicDialog), drawn in a
 * bottom sheet over the screen: [dialogContent] draws a DialogState.Dialog's type when the screen
 * gives one (as the choose-contact screen does), GettDialogs' DialogContentByState draws the rest.
 * A dialog's own buttons close it through the hide flag they are handed; a tap outside, a swipe or
 * back close it only when it is cancelable.
 */
@Composable
private fun ScreenDialog(
    manager: UiStateManager,
    activity: BaseActivity<*>?,
    dialogContent: (@Composable (DialogType) -> Unit)?,
) {
    val dialog = manager.uiState.dialog.value
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { value ->
            value != SheetValue.Hidden ||
                (manager.uiState.dialog.value as? DialogState.Dialog)?.cancelableParams?.isCancelable != false
        }
    )
    val hideBottomSheet = remember { mutableStateOf(false) }
    LaunchedEffect(hideBottomSheet.value) {
        if (hideBottomSheet.value) {
            sheetState.hide()
            manager.hideDialog()
            hideBottomSheet.value = false
        }
    }
    if (dialog is DialogState.Empty) return

    val cancelableParams = (dialog as? DialogState.Dialog)?.cancelableParams
    ModalBottomSheet(
        onDismissRequest = {
            manager.hideDialog()
            cancelableParams?.onDismissRequest?.invoke()
        },
        sheetState = sheetState,
    ) {
        if (dialog is DialogState.Dialog && dialogContent != null) {
            dialogContent(dialog.type)
        } else {
            DialogContentByState(activity, manager.uiState.dialog, hideBottomSheet)
        }
    }
}

/**
 * [ComposeActivity] for a screen with its own view model [model]: the view model also gets the
 * start, resume, pause and stop of the hosting lifecycle while the screen is shown.
 */
@Composable
fun ComposeActivityWithViewModel(
    model: BaseViewModel<*>?,
    state: Any?,
    keyboardState: MutableState<VisibilityState2>? = null,
    content: @Composable (PaddingValues, SheetState, CoroutineScope) -> Unit,
) {
    // A screen that keeps a keyboard state gets the soft keyboard shown or hidden as it changes.
    val keyboardController = LocalSoftwareKeyboardController.current
    val keyboard = keyboardState?.value
    LaunchedEffect(keyboard) {
        when (keyboard) {
            VisibilityState2.Visible -> keyboardController?.show()
            VisibilityState2.Hidden -> keyboardController?.hide()
            null -> {}
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, model) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> model?.onStart()
                Lifecycle.Event.ON_RESUME -> model?.onResume()
                Lifecycle.Event.ON_PAUSE -> model?.onPause()
                Lifecycle.Event.ON_STOP -> model?.onStop()
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        ComposeActivityLifecycleObserverDisposable(lifecycleOwner, observer)
    }
    ComposeActivity(state = state, content = content)
}

/**
 * [ComposeActivity] inside the app's navigation drawer: [drawerState] drives the drawer (its items,
 * open flag and gestures) around the screen of [state].
 */
@Composable
fun ComposeActivityWithNavigationDrawer(
    drawerState: GettNavigationDrawerState,
    state: UiStateManager,
    content: @Composable (PaddingValues, SheetState, CoroutineScope) -> Unit,
) {
    GettNavigationDrawer(state = drawerState, activityState = state) {
        ComposeActivity(state = state, content = content)
    }
}

/**
 * [ComposeActivity] with a Gett drawer over its content: the drawer of [config] (its state, its
 * views, the screen name it reports and the content's top padding) is drawn above [content].
 */
@Composable
fun ComposeActivityWithGettDrawer(
    state: UiStateManager,
    config: DrawerScreenConfig,
    content: @Composable (PaddingValues, SheetState, CoroutineScope) -> Unit,
) {
    ComposeActivity(state = state) { padding, sheetState, scope ->
        Box(modifier = Modifier.fillMaxSize()) {
            content(padding, sheetState, scope)
            GettDrawerContent(
                state = config.drawerState,
                drawerType = config.contentTopPadding,
                source = config.screenName,
                activeViews = config.drawerViews,
            )
        }
    }
}
