/*
 * Static helpers over the process-wide application context: wiping user state on logout, reading
 * app, device, network and display facts, checking notification settings, and a few guarded UI
 * actions. Many lookups catch exceptions and return a fixed fallback such as "0.0.0", "unknown",
 * "NOT FOUND", "", null or false instead of throwing, so callers must handle those values. The
 * class holds no state of its own; everything comes from the passed or global context, system
 * services and the ServiceLocator.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.Display;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.redesign.extentions.NativeText;
import com.veldevia.android.redesign.repositories.IntercomRepository;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import java.io.File;

public class AppHelper {

    /**
     * Resets initialization first, then wipes either the full account state (clearLoginData true)
     * or only preferences. It then resets the profile and analytics, and finally clears WebView
     * storage and cookies.
     */
    public static void clearUserData(boolean clearLoginData) {
        Context context = GettApplication.getAppContext();
        AppInitializer.reset(context);
        if (clearLoginData) {
            ApplicationSettings.getInstance().clearAccountState();
        } else {
            ApplicationSettings.getInstance().clearPreferences();
        }

        AppProfile.getInstance().resetAll();
        AppProfile.getInstance().clearSavedSettings();
        MixpanelManager.getInstance().reset();

        // A failure deleting web storage is swallowed so that cookie removal below still runs.
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception ignored) {
        }
        // Removal is asynchronous, and the null callback means nobody is told when it finishes.
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void executeTask(AsyncTask<Bundle, Void, ApiResponse> task, Bundle... params) {
        // The shared pool lets this task run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static String getAppVersion() {
        try {
            Context context = GettApplication.getAppContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            Logger.log("rideapp", "Couldn't find package information in PackageManager " + e);
            return "0.0.0";
        }
    }

    public static String getMajorMinorVersion() {
        try {
            Context context = GettApplication.getAppContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // split takes a regex, so the dot is escaped; "5.12.3" gives ["5","12","3"] and
            // returns "5.12". A versionName without a dot throws on split[1], and a null one
            // throws here; both are caught and return "0.0.0".
            String[] split = pInfo.versionName.split("\\.");
            return split[0] + '.' + split[1];
        } catch (Exception e) {
            Logger.log("rideapp", "Couldn't find package information in PackageManager " + e);
            return "0.0.0";
        }
    }

    /**
     * Returns null on any failure, including a missing telephony service, whose null cast result
     * throws inside the try.
     */
    public static String getNetworkCountryIso(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkCountryIso();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getNetworkOperatorName(Context context) {
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String val = mTelephonyManager.getNetworkOperatorName();
            // Null or empty operator names fall through to "unknown", as do exceptions.
            if (val != null && !val.isEmpty()) {
                return val;
            }
        } catch (Exception ignored) {
        }
        return "unknown";
    }

    /**
     * Reads only the passive provider's cached fix and never requests a new one. Returns null
     * without fine-location permission, when nothing is cached, or on error.
     */
    public static Location getLastKnownLocation(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + ' ' + Build.MODEL;
    }

    public static String getGmsVersion() {
        try {
            // Only NameNotFoundException is caught, so "NOT FOUND" means Play services is not
            // installed.
            return GettApplication.getAppContext().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "NOT FOUND";
        }
    }

    public static String getWifiIpAddress() {
        try {
            WifiManager wifiMgr = (WifiManager) GettApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null) {
                int ip = wifiInfo.getIpAddress();
                return Formatter.formatIpAddress(ip);
            }
        } catch (Exception ignore) {
        }

        return "";
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Builds a path under the app's private files directory in a "shared" subfolder, creating the
     * folder if needed. The file itself is not created. Returns null when the files directory is
     * null.
     */
    public static File getSharedFile(Context context, String filename) {
        File internalDir = context.getFilesDir();
        if (internalDir != null) {
            File dir = new File(internalDir, "shared");
            if (!dir.exists())
                dir.mkdirs();

            return new File(dir, filename);
        }
        return null;
    }

    public static File getSharedFileByName(String filename) {
        return getSharedFile(GettApplication.getAppContext(), filename);
    }

    @SuppressLint("NewApi")
    public static int getScreenHeight(Activity activity) {
        // The size is in pixels for the current rotation.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Presence is inferred from whether the lookup throws NameNotFoundException.
     */
    public static boolean isPackageInstalled(String packagename) {
        PackageManager pm = GettApplication.getAppContext().getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns false when app-level notifications are off; otherwise the channel is off only at
     * IMPORTANCE_NONE. The channel must already exist: getNotificationChannel returns null for an
     * unknown id, and the chained call then throws.
     */
    public static boolean isNotificationChannelEnabled(Enums.NotificationChannelType notificationChannelType) {
        if (!areNotificationsEnabled()) {
            return false;
        }

        NotificationManager notificationManager = (NotificationManager) GettApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            //Importance can be IMPORTANCE_HIGH, IMPORTANCE_NONE, IMPORTANCE_LOW, IMPORTANCE_DEFAULT etc
            int importance = notificationManager.getNotificationChannel(notificationChannelType.getChannelId()).getImportance();
            return importance != NotificationManager.IMPORTANCE_NONE;
        }
        return false;
    }

    public static boolean areNotificationsEnabled() {
        Context context = GettApplication.getAppContext();
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Heuristic: matching any one of the four markers is enough. Null build fields become "" so
     * contains cannot throw.
     */
    public static boolean isEmulator() {
        String buildModelOptional = Build.MODEL;
        String buildModel = buildModelOptional != null ? buildModelOptional : "";

        String productModelOptional = Build.PRODUCT;
        String productModel = productModelOptional != null ? productModelOptional : "";

        String buildFingerPrintOptional = Build.FINGERPRINT;
        String buildFingerPrint = buildFingerPrintOptional != null ? buildFingerPrintOptional : "";

        return buildModel.contains("Android SDK built for x86")
                || productModel.contains("sdk_x86")
                || buildFingerPrint.contains("generic")
                || buildFingerPrint.contains("emulator");
    }

    public static boolean isDensityBelow(Context context, int density) {
        // The comparison is strict, so a screen exactly at the threshold is not below it. Returns
        // false when resources are null.
        return context.getResources() != null && context.getResources().getDisplayMetrics().densityDpi < density;
    }

    public static boolean isLowDensityScreen() {
        Context appContext = GettApplication.getAppContext();
        return isScreenDensityLow(appContext);
    }

    public static boolean isScreenDensityLow(Context context) {
        // With this threshold a 420 dpi screen is not low, while a 320 dpi screen is.
        return isDensityBelow(context, 400);
    }

    public static void logoutThirdParties() {
        ServiceLocator.get(IntercomRepository.class).logout();
        // Logout is only flagged on the session manager here; this method does not carry it out.
        ServiceLocator.get(UserSessionManager.class).setLogoutRequested(true);
    }

    /**
     * A null number is ignored. ACTION_DIAL opens the dialer with the number filled in but does
     * not place the call. If no app handles the intent, the thrown exception is logged by class
     * name and a long toast is shown instead.
     */
    public static void dialPhone(BaseActivity<?> baseActivity, String number) {
        if (number == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            baseActivity.startActivity(intent);
        } catch (Exception throwable) {
            Logger.logException(new Exception("Invalid phone app when dialing: " + throwable.getClass().getSimpleName()));
            baseActivity.showToast(
                    new ActivityEffect(
                            new NativeText.Resource(R.string.no_proper_phone_app_to_dial),
                            Toast.LENGTH_LONG,
                            null
                    )
            );
        }
    }

    public static void popBackStackSafely(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        try {
            // The immediate pop throws IllegalStateException once the manager's state is saved;
            // that case is swallowed and the pop is skipped.
            fragmentManager.popBackStackImmediate();
        } catch (IllegalStateException ignore) {

        }
    }
}
