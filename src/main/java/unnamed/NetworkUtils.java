package unnamed;

import com.veldevia.android.legacy.GettApplication;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;


import java.util.ArrayList;
import java.util.List;

/**
 * Device and connection helpers: screen size, SIM country, network type and last known location,
 * running background tasks, closing open dialogs and sending app events.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * @return the screen height in dp
     */
    public static int getScreenHeightDp(Context context) {
        return context.getResources().getConfiguration().screenHeightDp;
    }

    /**
     * @return the SIM's ISO country code in lower case (e.g. "il"), or null when there is none
     */
    public static String getSimCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        String country = telephonyManager.getSimCountryIso();
        return country == null || country.isEmpty() ? null : country.toLowerCase();
    }

    /**
     * Sends an acceptance event. Its fields are put into {@code params} and the event is tracked
     * under its name with the accepted text.
     */
    public static void sendEvent(AcceptanceRequest request, Bundle params) {
        params.putString("phone", request.getUserPhone());
        params.putString("event", request.getEventName());
        params.putString("value", request.getAcceptedText());
        Logger.debug("GT/NetworkUtils", "sendEvent " + params);
        AnalyticsTracker.getInstance().trackEvent(request.getEventName(), request.getAcceptedText());
    }

    /**
     * Closes every dialog fragment that the manager holds.
     */
    public static void dismissDialogs(FragmentManager fragmentManager) {
        List<Fragment> fragments = new ArrayList<>(fragmentManager.getFragments());
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Runs the task on the shared thread pool, so tasks do not wait for each other.
     */
    @SafeVarargs
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * @return the most recent location any enabled provider knows, or null without location
     * permission or without a fix
     */
    public static Location getLastKnownLocation(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                Logger.logException(e);
            }
        }
        return best;
    }

    /**
     * @return "wifi", "mobile", "ethernet", "other" or "none" for the active network
     */
    public static String getConnectionType() {
        Context context = GettApplication.getContext();
        ConnectivityManager connectivityManager = context != null
                ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        if (connectivityManager == null) {
            return "none";
        }
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = network != null ? connectivityManager.getNetworkCapabilities(network) : null;
        if (capabilities == null) {
            return "none";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "mobile";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return "other";
    }

    /**
     * @return whether the screen is of the large or extra-large size class
     */
    public static boolean isLargeScreen(android.content.res.Resources resources) {
        int size = resources.getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * @return whether the screen is of the small size class
     */
    public static boolean isSmallScreen(android.content.res.Resources resources) {
        int size = resources.getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == android.content.res.Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /**
     * @return the base context with a configuration for the current default locale, so an
     * activity wrapped with it reads its resources in the language the app runs in
     */
    public static Context wrapContext(Context base) {
        android.content.res.Configuration configuration = new android.content.res.Configuration(base.getResources().getConfiguration());
        configuration.setLocale(java.util.Locale.getDefault());
        return base.createConfigurationContext(configuration);
    }

    /**
     * Opens the dialer with the number filled in (the user places the call).
     */
    public static void callPhone(Context context, String phone) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + phone));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @return the installed app's version name, "" when the package cannot be read
     */
    public static String getVersionName() {
        Context context = GettApplication.getContext();
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens the messaging app with an SMS of the text to the phones (separated by ";" in the
     * smsto: address). Nothing happens without a phone or when no app takes SMS.
     */
    public static void sendSms(java.util.List<String> phones, String text, android.content.Context context) {
        if (phones == null || phones.isEmpty()) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO,
                android.net.Uri.parse("smsto:" + android.text.TextUtils.join(";", phones)));
        intent.putExtra("sms_body", text);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Logger.logError("NetworkUtils", "no app sends SMS: " + e.getMessage());
        }
    }

    /** @return the device's active network, null when there is none */
    public static android.net.NetworkInfo getActiveNetworkInfo(android.content.Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    /** @return true while the device has a connected network */
    public static boolean isNetworkAvailable(android.content.Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Opens the dialer with the number (nothing happens without a number or a dialer). */
    public static void startDialer(android.content.Context context, String phone) {
        if (android.text.TextUtils.isEmpty(phone)) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_DIAL,
                android.net.Uri.parse("tel:" + phone));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Logger.logError("NetworkUtils", "no dialer: " + e.getMessage());
        }
    }
}
