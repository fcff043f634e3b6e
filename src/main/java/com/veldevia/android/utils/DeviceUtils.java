/*
 * Static helpers around the device and the running app: version strings, carrier and phone-number
 * lookups, a suggested country, screen size, storage paths, installed packages, cameras, the
 * clipboard and the last known location. Most read platform services through a Context, or through
 * the application context when none is passed. Several lookups catch failures and return a
 * fallback such as "0.0.0", "", "NOT FOUND" or null instead of throwing. findSuggestedCountryInfo
 * builds on getCarrierHomeCountry and PersistentStorage, and compatExecuteOnExecutor is what
 * SocialManager uses to start its Bundle-driven tasks.
 */
package com.veldevia.android.utils;

import com.veldevia.android.legacy.GettApplication;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import unnamed.Logger;

import com.crashlytics.android.Crashlytics;
import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.persistent.CountryInfo;
import com.veldevia.android.persistent.PersistentStorage;
import com.veldevia.android.settings.Settings;

import java.io.File;
import java.util.concurrent.Executor;

public class DeviceUtils {
    public static String getDeviceName() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Falls back to "0.0.0" when the package lookup throws; a package without a versionName
     * returns null.
     */
    public static String getApplicationVersion() {
        String deviceVersion = "0.0.0";
        try {
            Context context = GettApplication.getContext();
            PackageManager manager = context.getPackageManager();
                                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            deviceVersion = info.versionName;
        } catch (Exception e) {
            Logger.e("gettaxi", "Couldn't find package information in PackageManager " + e);
        }

        return deviceVersion;
    }

    /**
     * Keeps the first two dot-separated parts, so "5.12.3" becomes "5.12"; a one-part or missing
     * versionName throws inside the try and yields "0.0.0".
     */
    public static String getApplicationVersionWithoutPatch() {
        String deviceVersion;
        try {
            Context context = GettApplication.getContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String[] version = info.versionName.split("\\.");
            deviceVersion = version[0] + "." + version[1];
        } catch (Exception e) {
            deviceVersion = "0.0.0";
            Logger.e("gettaxi", "Couldn't find package information in PackageManager " + e);
        }

        return deviceVersion;
    }

    /**
     * A null phone does nothing; when no app handles ACTION_DIAL, the exception is printed and
     * swallowed.
     */
    public static void phoneDial(Context context, String phone) {
        try {

            if (phone != null) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                context.startActivity(intent);
            }

        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, for example a missing telephony service, returns null, and
     * findSuggestedCountryInfo passes that result straight to the ISO lookup.
     */
    public static String getCarrierHomeCountry(Context context) {
        String simCountryIso = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // returns the ISO country code of the current network's country
            simCountryIso = tm.getNetworkCountryIso();
        } catch (Exception e) {
        }
        return simCountryIso;
    }

    /**
     * Returns the network operator's name, or "" when the lookup throws.
     */
    public static String getCarrierName(Context context) {
        String simcarriername = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simcarriername = tm.getNetworkOperatorName();
        } catch (Exception e) {
        }

        return simcarriername;
    }

    /**
     * On API 11 and up, tasks go to THREAD_POOL_EXECUTOR so they run in parallel instead of
     * queueing on AsyncTask's default serial executor; older versions use execute.
     */
    public static void compatExecuteOnExecutor(AsyncTask<Bundle, Void, LoaderResponse> task, Bundle... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            if(!(task instanceof AsyncTask)) {
                task.executeOnExecutor(executor, params);
            } else {
                task.executeOnExecutor(executor, params);
            }
        } else {
            if(!(task instanceof AsyncTask)) {
                task.execute(params);
            }
            else{
                task.execute(params);
            }
        }
    }

    /**
     * Tries three sources in order and stops at the first hit: the phone saved on the stored user;
     * the device's line-1 number with every "+" removed, so "+12345" gives "12345"; and the name
     * of the first account of one fixed type, if that name is all digits. A missing permission
     * skips its source with a warning, and null is returned when nothing is found.
     */
    public static String findUserPhoneNumber(Context context) {
        Context mContext = context;
        String phoneNumber = null;


        String savedPhoneNumber = Settings.getInstance().getUser().getPhone();
        if (TextUtils.isEmpty(savedPhoneNumber)) {
            // Get phone number
            // From phone state
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (TextUtils.isEmpty(tMgr.getLine1Number())) {
                    // From whatsapp account
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                        AccountManager am = AccountManager.get(mContext);
                        Account[] accounts = am.getAccounts();
                        for (Account ac : accounts) {
                            if (ac.type.equals("com.whatsapp")) {
                                if (TextUtils.isDigitsOnly(ac.name)) {
                                    phoneNumber = ac.name;
                                }
                                // Stops at the first account of that type even when its name is
                                // not all digits, so later accounts of the same type are never
                                // checked.
                                break;
                            }
                        }
                    } else {
                        Logger.w("GT/DeviceUtils", "GET_ACCOUNTS permission is not granted so skip am.getAccounts()");
                    }
                } else {
                    phoneNumber = tMgr.getLine1Number().replace("+", "");
                }
            } else {
                Logger.w("GT/DeviceUtils", "READ_PHONE_STATE permission is not granted so skip tMgr.getLine1Number()");
            }
        } else {
            phoneNumber = savedPhoneNumber;
        }

        return phoneNumber;
    }

    /**
     * Prefers the country of the current network. Failing that, it looks up by phone code the
     * first supported country flagged as autodetected, or else the first supported one. With no
     * supported countries loaded, it logs an exception to Crashlytics and uses phone code "44".
     */
    public static CountryInfo findSuggestedCountryInfo(Context context) {

        CountryInfo suggestedCountryInfo =
                PersistentStorage.getInstance().getCountryByISO(DeviceUtils.getCarrierHomeCountry(context));

        if(suggestedCountryInfo == null) {
            if(Settings.getInstance().getSupportedCountries() != null
                    && Settings.getInstance().getSupportedCountries().size() > 0)
            {
                Country[] countriesArray = Settings.getInstance().getSupportedCountries().toArray(new Country[0]);
                Country suggestedCountry = CollectionsHelper.find(new CollectionsHelper.Mather<Country>() {

                    @Override
                    public boolean match(Country item) {
                        return item.isAutodetected();
                    }
                }, countriesArray);

                if (suggestedCountry == null) {
                    // The size check above guarantees that index 0 exists here.
                    suggestedCountry = countriesArray[0];
                }

                suggestedCountryInfo =  PersistentStorage.getInstance().getCountryByPhoneCode(suggestedCountry.getPhoneCode());
            }
            else {
                Crashlytics.logException(new IllegalStateException("Supported countries are not loaded, Set UK as default"));
                suggestedCountryInfo =  PersistentStorage.getInstance().getCountryByPhoneCode("44");
            }
        }

        return suggestedCountryInfo;
    }

	/**
	 * API 13 and up uses Display.getSize; older versions use the deprecated getWidth.
	 */
	public static int getScreenWidth(Activity context){
			int screenWidth;
			Display dis = context.getWindowManager().getDefaultDisplay();
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point size = new Point();
				dis.getSize(size);
				screenWidth = size.x;
			} else {
				screenWidth = dis.getWidth();
			}
			return screenWidth;
	}

	/**
	 * Mirrors getScreenWidth for the y size; the lint suppression covers getSize, which is only
	 * reached on API 13 and up.
	 */
	@SuppressLint("NewApi")
	public static int getScreenHeight(Activity context){
			int screenHeight;
			Display dis = context.getWindowManager().getDefaultDisplay();

			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point size = new Point();
				dis.getSize(size);
				screenHeight = size.y;
			} else {
				screenHeight = dis.getHeight();
			}
			return screenHeight;
	}

	public static File getPictureStorageDir(String name) {
		return getPictureStorageDir(GettApplication.getContext(), name);
	}

	/**
	 * Creates the folder when it is missing but not the file itself, and ignores whether mkdirs
	 * succeeded; returns null if the files directory is unavailable.
	 */
	public static File getPictureStorageDir(Context context, String name) {
		// Use the "shared" subdirectory of the app's private files directory.
		File path = context.getFilesDir();
		File file = null;

		if (path != null) {
			File subDir = new File(path, "shared");
			if (!subDir.exists()) subDir.mkdirs();

			file = new File(subDir, name);
		}

		return file;
	}

    /**
     * Passes uri to getPackageInfo as a package name; returns true if an installed package has it,
     * and false on NameNotFoundException.
     */
    public static boolean isAppPackageExist(String uri) {
        PackageManager pm = GettApplication.getContext().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Checks every camera index, reusing one CameraInfo, and returns true at the first back-facing
     * one; a device with no cameras returns false.
     */
    public static boolean hasBackCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return true;
            }
        }
        return false;
    }

	/**
	 * A null context returns false; otherwise the result is true below 320 dpi, so an hdpi screen
	 * at 240 dpi counts but 320 and up do not.
	 */
	public static boolean isLowerThanXHdpi(Context context) {
		return context != null && context.getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_XHIGH;
	}

    /**
     * Returns "NOT FOUND" when the Google Play services package is not installed.
     */
    public static String getGooglePlayServicesVersion() {
        String googlePlayServicesVersion = "NOT FOUND";
        try {
            googlePlayServicesVersion = GettApplication.getContext().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return googlePlayServicesVersion;
    }


	/**
	 * Replaces whatever is on the primary clip with source as plain text under a fixed label.
	 */
	public static void setTextToClipboard(Context context, String source) {
		ClipboardManager clipboard =
				(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Gett order ID", source);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Reads the passive provider, which returns a location cached from other requests without
	 * starting a fix; returns null when fine location permission is missing or no location is
	 * cached.
	 */
	public static Location getDeviceLastKnownLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location lastKnownLocation = null;
		if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			lastKnownLocation =  locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		}

		return lastKnownLocation;
	}
}
