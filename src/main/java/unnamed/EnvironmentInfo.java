package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Describes the environment the app was installed into, for the launch report: who installed it,
 * whether the build is debuggable and which Android version runs it.
 */
public class EnvironmentInfo {

    public static String read(Context context) {
        String installer = null;
        boolean debuggable = false;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    installer = packageManager.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
                } else {
                    installer = packageManager.getInstallerPackageName(context.getPackageName());
                }
            } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
                Logger.logException(e);
            }
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return "installer=" + installer + ", debuggable=" + debuggable + ", sdk=" + Build.VERSION.SDK_INT;
    }
}
