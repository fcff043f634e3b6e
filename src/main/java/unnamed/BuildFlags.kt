package unnamed

import android.content.pm.ApplicationInfo
import com.veldevia.android.legacy.GettApplication

/** Facts about the installed build. */
object BuildFlags {

    /** True for a debuggable build (the manifest's android:debuggable). */
    @JvmStatic
    fun isDebug(): Boolean =
        (GettApplication.getAppContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
