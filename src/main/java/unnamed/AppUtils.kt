package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import androidx.fragment.app.FragmentManager
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.fragments.popup.GeneralFragmentDialog
import com.veldevia.android.redesign.ui.base.BaseActivity

/**
 * App-level helpers of the redesign screens: the automation build's switches (autofilled login,
 * no splash screen), the app's version, dialling, and the plain notice / confirm pop-ups shown as
 * legacy popup fragments (posted on the given handler, so a listener set right after the call is in
 * place when they show).
 */
object AppUtils {

    private const val POPUP_TAG = "AppUtilsPopup"

    /** The automation build may pass the user's phone and tokens in the launch intent. */
    @JvmStatic
    fun isAutoFillEnabled(): Boolean = AutoFillFeature.isEnabled()

    /** The automation build starts without the splash screen, so its runs reach the app at once. */
    @JvmStatic
    fun shouldSkipSplashScreen(): Boolean = AutoFillFeature.isEnabled()

    /** The installed version name ("" when the package can't be read). */
    @JvmStatic
    fun getAppVersionName(): String {
        val context = GettApplication.getAppContext() ?: return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logThrowable(e)
            ""
        }
    }

    @JvmStatic
    fun getAppVersion(): String = getAppVersionName()

    /** Opens the dialer with [phone]. */
    @JvmStatic
    fun dial(context: Context, phone: String?) {
        PhoneDialer.dial(context, phone)
    }

    /** A notice with a single button (the negative one, which closes it). */
    @JvmStatic
    fun showInfoDialog(
        fragmentManager: FragmentManager,
        handler: Handler,
        title: String?,
        message: String?,
        button: String?,
        activity: BaseActivity<*>?,
    ): GeneralFragmentDialog = show(fragmentManager, handler, title, message, null, button, activity)

    /** A question with a positive and a negative button. */
    @JvmStatic
    fun showConfirmDialog(
        fragmentManager: FragmentManager,
        handler: Handler,
        title: String?,
        message: String?,
        positive: String?,
        negative: String?,
        activity: BaseActivity<*>?,
    ): GeneralFragmentDialog = show(fragmentManager, handler, title, message, positive, negative, activity)

    private fun show(
        fragmentManager: FragmentManager,
        handler: Handler,
        title: String?,
        message: String?,
        positive: String?,
        negative: String?,
        activity: BaseActivity<*>?,
    ): GeneralFragmentDialog {
        val popup = if (activity != null) GeneralFragmentDialog(activity) else GeneralFragmentDialog()
        popup.arguments = android.os.Bundle().apply {
            putString("title", title)
            putString("text", message)
            putString("positive", positive)
            putString("negative", negative)
            putBoolean("is_cancelable", true)
        }
        handler.post { popup.show(fragmentManager, POPUP_TAG) }
        return popup
    }
}
