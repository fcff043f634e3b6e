package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Resources
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.veldevia.android.legacy.GettApplication
import kotlin.math.roundToInt

/**
 * Small screen helpers of the drawers and dialogs: dp to pixels, toasts, and closing open dialogs; and the kind of
 * build that runs, which GettApplication's signature report and server choice read.
 */
object BetaUtils {

    /**
     * @return the dp value in pixels of the device's screen density
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    /** Shows a short toast; a null or empty text shows nothing. */
    @JvmStatic
    fun showToast(context: Context, text: String?) {
        if (!text.isNullOrEmpty()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }

    /** Shows a message to the user as a long toast; a null or empty text shows nothing. */
    @JvmStatic
    fun showMessage(context: Context, message: String?) {
        if (!message.isNullOrEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    /** Closes every dialog the fragment manager shows. */
    @JvmStatic
    fun dismissDialogs(fragmentManager: FragmentManager) {
        fragmentManager.fragments
            .filterIsInstance<DialogFragment>()
            .forEach { it.dismissAllowingStateLoss() }
    }

    /** A beta build is a debuggable one (the installed package's manifest says so); any other build is a release. */
    @JvmStatic
    fun isBetaBuild(): Boolean =
        (GettApplication.getAppContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /**
     * The signature report's overrides belong to build flavours this build does not have (forced checks on
     * debug or development builds, automation runs), so none of them is on.
     */
    @JvmStatic
    fun isForceSignatureForDebug(): Boolean = false

    @JvmStatic
    fun isForceSignatureForDev(): Boolean = false

    @JvmStatic
    fun isAutomationTest(): Boolean = false

    /** The helpers as one object (the legacy loyalty screen hands them to its presenter). */
    @JvmStatic
    fun getInstance(): BetaUtils = this

    /** The screen's width in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Whether the more-info sheet that DialogFactory.showMoreInfo shows is there. */
    @JvmStatic
    fun isBottomSheetShown(fragmentManager: FragmentManager): Boolean =
        fragmentManager.findFragmentByTag(DialogFactory.MORE_INFO_TAG) != null
}
