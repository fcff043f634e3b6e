package unnamed

import android.content.pm.ApplicationInfo
import com.veldevia.android.legacy.GettApplication

/**
 * Facts about the running build.
 */
object BuildUtils {

    /**
     * A production build is one that is not debuggable; without an application context the build
     * counts as production.
     */
    @JvmStatic
    fun isProduction(): Boolean {
        val context = GettApplication.getAppContext() ?: return true
        val flags: Int = context.applicationInfo.flags
        return (flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
    }
}
