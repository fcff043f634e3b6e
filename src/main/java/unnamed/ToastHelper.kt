package unnamed

import com.veldevia.android.redesign.ui.base.BaseActivity

/**
 * Toasts of the redesign screens are Compose state of the activity's UiStateManager.
 */
object ToastHelper {
    /** Removes the toast the activity shows, if any, so a new one is not queued behind it. */
    fun clear(activity: BaseActivity<*>) {
        activity.viewModel.uiManager().uiState.toast.value = null
    }
}
