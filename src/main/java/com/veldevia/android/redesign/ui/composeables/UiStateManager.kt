/*
 * Holds one screen's UI requests as Compose snapshot state: chrome states passed to the
 * constructor, plus a UiState bundle for dialogs, sheets, the snackbar, the mask, FTU, the
 * tooltip, navigation and action queues. Most methods only write a request, by setting one
 * MutableState or appending to one SnapshotStateList, and whatever observes those states acts on
 * it. The sheet methods instead call into the ScreenHolder held in bottomSheetHost. A single-value
 * request replaces an earlier one that has not been handled yet, while the action lists keep every
 * request in order.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import unnamed.ActivityDialogEvent
import unnamed.ActivityDialogRequest
import unnamed.ActivityEffect
import unnamed.AppDialogCancelableParams
import unnamed.BasicDialogState
import unnamed.FinishActivityParams
import unnamed.FtuGate
import unnamed.Logger
import unnamed.ManagementOutcome
import unnamed.ScreenAction

/**
 * The constructor states are public chrome settings: the app bar, whether the navigation bar shows
 * (true by default), the shared bar color (white by default), a navigation-only color that starts
 * null, and the back-press action. A caller can pass in existing states to share them with other
 * code.
 */
open class UiStateManager(
    val appBarState: MutableState<AppBarState> = mutableStateOf(
        AppBarState(
        )
    ),
    val navigationBarState: MutableState<Boolean> = mutableStateOf(true),
    val statusAndNavigationBarsColor: MutableState<StatusBarColorType> =
        mutableStateOf(StatusBarColorType.WhiteColor),
    val onlyNavigationBarsColor: MutableState<StatusBarColorType?> =
        mutableStateOf(null),
    val hardwareBackPress: MutableState<AppBarAction> = mutableStateOf(AppBarAction.AppBarClone),
) {

    /**
     * Each manager creates one UiState together with itself, so every field starts empty, null or
     * false.
     */
    class UiState {
        val dialog: MutableState<DialogState> =
            mutableStateOf(DialogState.Empty)
        /**
         * The sheet methods call into the ScreenHolder held here and never replace it, so every
         * call works on the holder created with the manager.
         */
        val bottomSheetHost: MutableState<ScreenHolder>
                = mutableStateOf(ScreenHolder())
        val snackbar: MutableState<SnackbarMessage?> = mutableStateOf(null)
        val masked: MutableState<Boolean> = mutableStateOf(false)
        val ftuParams: MutableState<FtuParams?> = mutableStateOf(null)
        /** The tooltip showTooltip asked for, null once hidden (no composable of this tree draws it yet). */
        val tooltip: MutableState<TooltipData?> = mutableStateOf(null)
        val finishActivity : MutableState<FinishActivityParams?> = mutableStateOf(null)
        val openActivity: MutableState<ScreenDestination?> = mutableStateOf(null)
        val navigationColor: MutableState<StatusBarColorType?> = mutableStateOf(null)
        val legacyBottomSheet: MutableState<ActivityDialogEvent?> = mutableStateOf(null)
        val xmlBottomSheet: MutableState<ActivityDialogRequest?> = mutableStateOf(null)
        /**
         * The list fields act as queues: each request is appended, duplicates included, so
         * requests that arrive before a reader gets to them are all kept.
         */
        val generalActions: SnapshotStateList<ScreenAction> = mutableStateListOf()
        val repositoriesActions: SnapshotStateList<ManagementOutcome> = mutableStateListOf()
        val touchDisableRequests: SnapshotStateList<Boolean> = mutableStateListOf()
        val activityActions: SnapshotStateList<((BaseActivity<*>) -> Unit)> =
            mutableStateListOf()
        /**
         * Only performActivityActionLater fills this list, which keeps those actions apart from
         * the immediate activityActions list.
         */
        val pendingActivityActions: SnapshotStateList<((BaseActivity<*>) -> Unit)> =
            mutableStateListOf()
        val toast: MutableState<ActivityEffect?> = mutableStateOf(null)
    }

    val uiState = UiState()

    /**
     * The new dialog replaces any dialog already set. By default, the cancel params are built with
     * true.
     */
    fun showBasicDialog(
        state: BasicDialogState, cancelableParams: AppDialogCancelableParams =
            AppDialogCancelableParams(true)
    ) {
        setDialog(
            DialogState.Dialog(
                type = DialogType.BasicDialog(
                    state = state
                ),
                cancelableParams = cancelableParams
            )
        )
    }

    fun setDialog(dialog: DialogState.Dialog) {
        try {
            uiState.dialog.value = dialog
        } catch (e: Exception) {

        }
    }

    fun showFtu(ftuParams: FtuParams) {
        // The FTU is shown only when the global FTU gate is open and its anchor's FTU has not been
        // shown before (its first-time flag is not saved); otherwise the request is dropped and any
        // FTU already shown stays.
        if (!FtuGate.isBlocked() && !ftuParams.anchor.isSaved()) {
            uiState.ftuParams.value = ftuParams
        }
    }

    /**
     * The key given here is what dismissSheet and removeSheet later match on.
     */
    fun showBottomSheet(
        key: String, content: @Composable () -> Unit,
        onDismiss: () -> Unit, heightParams: HeightParams
    ) {
        uiState.bottomSheetHost.value.show(
            key = key,
            content = content,
            onDismiss = onDismiss,
            heightParams = heightParams,
        )
    }

    fun hideDialog() {
        uiState.dialog.value = DialogState.Empty
    }

    /**
     * Calls only the holder's hideLast.
     */
    fun closeAllSheets() {
        uiState.bottomSheetHost.value.hideLast()
    }

    /**
     * Mind the crossed names: this method calls the holder's removeByKey, while removeSheet calls
     * dismissByKey.
     */
    fun dismissSheet(key: String) {
        uiState.bottomSheetHost.value.removeByKey(key)
    }

    fun showToast(params: ActivityEffect) {
        Logger.log("showToast called")
        uiState.toast.value = params
    }

    fun removeSheet(key: String) {
        uiState.bottomSheetHost.value.dismissByKey(key)
    }

    fun showSnackbar(message: NativeText, actionLabel: String? = null) {
        uiState.snackbar.value = SnackbarMessage.Show(message, actionLabel)
    }

    fun hideSnackbar() {
        uiState.snackbar.value = SnackbarMessage.Gone
    }

    fun unmaskScreen() {
        Logger.log("unMask called")
        uiState.masked.value = false
    }

    /**
     * Each call is appended rather than overwriting, so true followed by false leaves two entries
     * in order, and the reader decides how to combine them.
     */
    fun disableScreenForTouches(disable: Boolean) {
        Logger.log("disableScreenForTouches called")
        uiState.touchDisableRequests.add(disable)
    }

    /**
     * This is the only method here that reads state back.
     */
    fun isMasked(): Boolean {
        return uiState.masked.value
    }

    fun showTooltip(tooltip: TooltipData) {
        uiState.tooltip.value = tooltip
    }

    /**
     * Matches by the tooltip id's string form, so a call for another id leaves the current tooltip
     * in place.
     */
    fun hideTooltip(tooltipId: String) {
        if (uiState.tooltip.value?.id?.toString() == tooltipId) {
            uiState.tooltip.value = null
        }
    }

    fun hideFtuForAnchor(anchorId: String) {
        val ftu = uiState.ftuParams.value
        // Compares the anchor's string form with anchorId. If no FTU is shown, or the id differs,
        // the state is left as it is.
        if (ftu != null && ftu.anchor.toString() == anchorId) {
            uiState.ftuParams.value = null
        }
    }

    fun hideFtu() {
        // Writes only while an FTU is shown, so a call with nothing shown changes no state.
        if (uiState.ftuParams.value != null) {
            uiState.ftuParams.value = null
        }
    }

    fun mask() {
        Logger.log("mask called")
        uiState.masked.value = true
    }

    /**
     * A second call made before the first is handled replaces the earlier params.
     */
    fun onFinishActivity(params: FinishActivityParams = FinishActivityParams()) {
        Logger.log("onFinishActivity called")
        uiState.finishActivity.value = params
    }

    /** The same request as [onFinishActivity], under the name most screens call it by. */
    fun finishActivity(params: FinishActivityParams = FinishActivityParams()) {
        onFinishActivity(params)
    }

    /** Closes the screen with no result. */
    fun closeScreen() {
        onFinishActivity()
    }
    fun onLegacyBottomSheetState(params: ActivityDialogEvent) {
        Logger.log("onLegacyBottomSheetState called")
        uiState.legacyBottomSheet.value = params
    }

    fun openActivity(params: ScreenDestination) {
        Logger.log("onOpenActivity called")
        uiState.openActivity.value = params
    }

    fun openXmlBottomSheet(params: ActivityDialogRequest) {
        Logger.log("onOpenXmlBottomSheetState called")
        uiState.xmlBottomSheet.value = params
    }

    /**
     * The lambda is stored until whatever reads activityActions hands it an activity, and anything
     * it captures stays alive until then.
     */
    fun performActivityAction(action: ((BaseActivity<*>) -> Unit)){
        Logger.log("onPerformActionWithActivity called")
        uiState.activityActions.add(action)
    }
    fun performGeneralAction(action: ScreenAction){
        Logger.log("onPerformGeneralAction called")
        uiState.generalActions.add(action)
    }
    fun performRepositoriesAction(action: ManagementOutcome){
        Logger.log("onPerformRepositoriesAction called")
        uiState.repositoriesActions.add(action)
    }
    fun performActivityActionLater(action: ((BaseActivity<*>) -> Unit)){
        Logger.log("onPerformActionWithActivity called")
        uiState.pendingActivityActions.add(action)
    }
    /**
     * Passing null clears the screen's own navigation color.
     */
    fun setNavigationColor(color: StatusBarColorType?){
        uiState.navigationColor.value = color
    }

    companion object {
        /** Asks the screen that shows [state] to finish, with no result. */
        fun onFinishActivity(state: UiStateManager) {
            state.onFinishActivity()
        }
    }
}
