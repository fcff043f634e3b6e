package unnamed

import android.content.pm.ApplicationInfo
import com.veldevia.android.legacy.GettApplication

/** The running build's type, read from the installed package: "debug" for a debuggable build, else "release". */
object AppBuildConfig {

    val buildType: String
        get() {
            val context = GettApplication.getAppContext() ?: return "release"
            return if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) "debug" else "release"
        }
}
