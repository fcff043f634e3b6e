package com.elnerio.api.internal.control;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

/**
 * This class provides utility functions needed by the controller, like building
 * a user agent header line or getting device information
 * 
 */
public class ControllerUtil {
	/**
	 * Creating the user agent header line from sdk version, package name,
	 * device model, and android sdk version
	 * 
	 * @param context
	 *            the application context, needed for retrieving package name
	 * @return the builded user agent (String)
	 */
	public static String buildUserAgent(Context context) {
		// Creating header data for UserAgent
		String sdkVersion = "1.01";
		// Example result: "ZoozEcommAndroidSDK/1.01/com.example.app (ModelX; Android/30)". The
		// version literal must match the applicationVersion header.
		String packageName = context.getPackageName();
		String model = android.os.Build.MODEL;
		String androidVersion = String
				.valueOf(android.os.Build.VERSION.SDK_INT);
		// building and setting the value for UserAgent
		String userAgent = "ZoozEcommAndroidSDK/" + sdkVersion + "/"
				+ packageName + " (" + model + "; Android/" + androidVersion
				+ ")";

		return userAgent;
	}

	/**
	 * Check (using the context) if the given permission is granted for the
	 * context application
	 * 
	 * @param permission
	 *            - permission to check
	 * @param context
	 *            - used for checking the current permission
	 * @return boolean - status of permission
	 */
	public static boolean checkIfPermissionIsGranted(String permission,
			Context context) {

		// Getting the premission status from the android system
		String appPermission = permission;
		// This counts as granted if either the calling process or this application holds the
		// permission.
		int res = context.checkCallingOrSelfPermission(appPermission);

		if (res == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the stored serial if there is one; otherwise generates a UUID,
	 * converts it to a hex string without dashes and takes its first 16
	 * characters, the result will be the 64 bits serial number
	 * 
	 * @param context
	 *            - the context in which the code is wrapped so the file can be
	 *            saved
	 * @return the serial in hex.
	 */
	public static String generateCPUSerial(Context context) {
		// Getting the fileContent
		String fileContent = getFileContent(context, "EMULATOR_FILENAME",
				"EMULATOR_CPU");
		// if the file content is not null -> meaning there is content
		if (fileContent != null) {
			// return file content
			return fileContent;
		}

		// means there is no content -> generating new cpu serial
		UUID uuid = UUID.randomUUID();
		// 36 UUID characters minus 4 dashes leave 32 hex digits. The first 16 digits give 64 bits,
		// but the character at index 12 is always the UUID version digit '4'.
		String uuidStr = uuid.toString().replaceAll("\\-", "");

		String res = uuidStr.substring(0, 16);
		// A failed save is only logged and the value is still returned. The next call then finds
		// no stored serial and generates a different one.
		try {
			// insert the new cpu serial into a file
			saveToFile(context, "EMULATOR_FILENAME", "EMULATOR_CPU", res);
		} catch (Exception e) {
			// log the exception
			Log.i(ControllerUtil.class.getName(), e.getMessage(), e);
		}

		return res;
	}

	/**
	 * Generates a pseudo UDID (15 digits) from UUID
	 * 
	 * @param context
	 *            - the context in which the code is wrapped so the file can be
	 *            saved
	 * @return the pseudo udid
	 */
	public static String generateUDID(Context context) {
		// Getting the fileContent
		String fileContent = getFileContent(context, "EMULATOR_FILENAME",
				"EMULATOR_UDID");
		// If the file content is not null -> meaning there is content
		if (fileContent != null) {
			// return the file content
			return fileContent;
		}

		// Only decimal digits are kept, about 10 of every 16 hex characters, so one UUID of 32
		// characters usually yields enough. The break stops the inner loop at exactly 15 digits,
		// which also ends the outer loop.
		StringBuilder sb = new StringBuilder();
		// Converting and parsing the uuid to digits (among characters)
		while (sb.length() < 15) {
			// Generating new UUID
			UUID uuid = UUID.randomUUID();
			String uuidStr = uuid.toString().replaceAll("\\-", "");
			// Converting the digits to char array
			char cArray[] = uuidStr.toCharArray();
			// Iterate the array and picking only digits
			for (int i = 0; i < cArray.length; i++) {
				char s = cArray[i];
				if (Character.isDigit(s)) {
					// append new digit
					sb.append(s);
					if (sb.length() == 15) {
						break;
					}
				}
			}
		}
		// assign the udid
		String UDID = sb.toString();

		// As with the CPU serial, a failed save means a new value on the next call.
		try {
			// insert the assigned UDID into file.
			saveToFile(context, "EMULATOR_FILENAME", "EMULATOR_UDID", UDID);
		} catch (Exception e) {
			// log the exception
			Log.i(ControllerUtil.class.getName(), e.getMessage(), e);
		}

		// return result
		return UDID;
	}

	/**
	 * Getting the Android ID
	 * 
	 * @param context
	 *            - The application context
	 * @return Device android Id
	 */
	public static String getAndroidID(Context context) {
		// This may be null. getUDID treats null as empty and falls through to the generated value.
		String androidID = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidID;
	}

	/**
	 * Get the CPU serial number, or a generated one if it cannot be read.
	 * 
	 * @param context
	 *            - The application context
	 * @return CPU serial
	 */
	public static String getCPUSerial(Context context) {
		// Generating ProcessBuilder for running Linux command cat on the file
		// cpuinfo in the /proc folder; failures are logged
		ProcessBuilder cmd;
		// If the process cannot be started or read, result stays "". No Serial line is then found,
		// and the generated serial is used.
		String result = "";

		String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
		InputStream in = null;
		try {
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			in = process.getInputStream();
			byte[] re = new byte[1024];
			int n;
			while ((n = in.read(re)) != -1) {
				result = result + new String(re, 0, n);
			}
		} catch (IOException ex) {
			// log the exception
			Log.i(ControllerUtil.class.getName(), ex.getMessage(), ex);
		} finally {
			// close the input stream
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// log the exception
					Log.i(ControllerUtil.class.getName(), e.getMessage(), e);
				}
			}
		}
		// The cpuinfo file content is read as one string, so saving only the
		// serial number
		String[] lines = result.split(System.getProperty("line.separator"));

		String serialStr = null;
		// iterating all the lines if one of them contains the serial
		for (String line : lines) {
			// The loop does not stop at a match, so if several lines start with "Serial", the last
			// one wins.
			if (line.startsWith("Serial")) {
				// parsing the serial
				String[] startedValueSplitArr = line.split(":");

				// checking if the returned serial array contains more than one
				// value
				if (startedValueSplitArr.length > 1) {
					// Example: "Serial\t\t: 00a1b2" gives "00a1b2". Only the text up to any second
					// colon is kept.
					serialStr = startedValueSplitArr[1].trim();
					continue;
				}

				// A line with no text after a colon splits to one element, because split drops
				// trailing empty strings. The value is then the whole line, for example "Serial".
				serialStr = startedValueSplitArr[0];
			}
		}

		// checking if the serial is empty or its value is all zeros
		if (isEmpty(serialStr) || serialStr.equals("0000000000000000")) {
			// if was not possible to retrieve the serial number we will
			// generate one from UUID
			return generateCPUSerial(context);
		}

		// Only a non-empty serial that is not all zeros reaches this point.
		return serialStr;
	}

	/**
	 * Getting the device IMEI
	 * 
	 * @param context
	 *            the application context
	 * @return string representing the device's IMEI, if cannot retrieve the
	 *         IMEI return null
	 */
	public static String getDeviceIMEI(Context context) {
		// Checking premission -> getting device id
		String deviceIMEI = null;
		// Without READ_PHONE_STATE the telephony service is never asked and null is returned.
		// getDeviceId itself may also return null.
		if (checkIfPermissionIsGranted("android.permission.READ_PHONE_STATE",
				context)) {
			// Getting device id (IMEI)
			deviceIMEI = getTelephonyManager(context).getDeviceId();
		}

		return deviceIMEI;
	}

	/**
	 * getDevicePersonalizeName
	 * 
	 * @param context
	 *            - The application context
	 * @return String of the device user Gmail address.
	 */
	public static String getDevicePersonalizeName(Context context) {
		// SecurityException is thrown if the caller does not hold the
		// GET_ACCOUNTS permission.
		try {
			// Only the first account of the type is returned. Null is returned when there is none
			// or the permission is missing.
			AccountManager accountManager = AccountManager.get(context);

			// Getting the account from account manager using "com.google"
			// account type
			Account[] accounts = accountManager
					.getAccountsByType("com.google");

			// checking if there is an account
			if (accounts.length > 0) {
				return accounts[0].name;
			}
		} catch (SecurityException ex) {
			// logging exception
			Log.i(ControllerUtil.class.getName(), ex.getMessage(), ex);
		}

		return null;
	}

	/**
	 * Getting the String array of device signature consist of:
	 * cpuInfoSerialNumber, buildDisplay, buildDevice, buildFingerPrint,
	 * buildHardware, buildId, memTotal, memSlab, osVersion, imeiAndAndroidId
	 * 
	 * @param context
	 *            - The application context
	 * @return String array of device signature consist of: cpuInfoSerialNumber,
	 *         buildDisplay, buildDevice, buildFingerPrint, buildHardware,
	 *         buildId, memTotal, memSlab, osVersion, imeiAndAndroidId
	 */
	public static String[] getDeviceSignature(Context context) {
		// cpuInfoSerialNumber -> String Uppercase
		String cpuInfoSerialNumber = getCPUSerial(context);
		// getCPUSerial always falls back to a generated value, so this never sees null.
		// Locale.ENGLISH keeps the case mapping the same on every device locale.
		cpuInfoSerialNumber = cpuInfoSerialNumber.toUpperCase(Locale.ENGLISH);
		// buildDisplay -> String
		String buildDisplay = Build.DISPLAY;
		// buildDevice -> String
		String buildDevice = Build.DEVICE;
		// buildFingerPrint -> String
		String buildFingerPrint = Build.FINGERPRINT;
		// buildHardware -> String
		String buildHardware = Build.HARDWARE;
		// buildId -> String
		String buildId = Build.ID;
		// memTotal -> String
		String memTotal = getMemInfoAttr("MemTotal");
		// memSlab -> String
		String memSlab = getMemInfoAttr("Slab");
		// osVersion -> String
		String osVersion = System.getProperty("os.version");
		// imeiAndAndroidId -> String split by ";" -> IMEI= Andoird ID=
		String imeiAndAndroidId = getIMEIAndAndroidId(context);
		// build array of all the string
		String[] deviceSignature = { cpuInfoSerialNumber, buildDisplay,
				buildDevice, buildFingerPrint, buildHardware, buildId,
				memTotal, memSlab, osVersion, imeiAndAndroidId };

		// Element order is fixed as listed in the javadoc. memTotal and memSlab may be null.
		return deviceSignature;
	}

	/**
	 * Converting the signature to comma delimiated String
	 * 
	 * @param deviceSignaturesArr
	 *            - Device signature array
	 * @return Comma delimited String of all the elements in the signature array
	 */
	public static String getDeviceSignaturesAsCsv(
			String[] deviceSignaturesArr) {
		// Elements before the last are skipped when null or empty, so later values shift position.
		// Example: {"A", "", "B"} gives "\"A\",\"B\"". The last element is always quoted, so a
		// null there becomes "\"null\"". An empty array throws ArrayIndexOutOfBoundsException.
		String deviceSignatureCSVString = "";
		int i;
		// iterating the device signature array
		for (i = 0; i < deviceSignaturesArr.length - 1; i++) {

			// adding the signature element to deviceSignatureCSVString if its
			// not empty
			if (!isEmpty(deviceSignaturesArr[i])) {

				deviceSignatureCSVString += quoteString(deviceSignaturesArr[i])
						+ ",";
			}
		}

		// adding the last element to the String
		deviceSignatureCSVString += quoteString(deviceSignaturesArr[i]);

		return deviceSignatureCSVString;
	}

	/**
	 * Getting the content of the key value from the file
	 * 
	 * @param context
	 *            - the context of the application
	 * @param fileName
	 *            - specify the file name
	 * @param key
	 *            the key id that retrieve his value from the file
	 * @return the content from the file that contain the key
	 */
	public static String getFileContent(Context context, String fileName,
			String key) {
		// Null means no file, no such key, or any failure while reading. Callers treat all of
		// these as "not stored yet".
		Properties properties = new Properties();
		FileInputStream fis = null;
		try {
			// no file yet -> no content
			if (!context.getFileStreamPath(fileName).exists()) {
				return null;
			}
			// open new FileInputStream in order to read the file
			fis = context.openFileInput(fileName);
			properties.load(fis);
			// return the content file of specific key
			return properties.getProperty(key);
		} catch (Exception e) {
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					// log the exception
					Log.i(ControllerUtil.class.getName(), e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Formatting the IMEI and android id to single string
	 * 
	 * @param context
	 *            - The application context
	 * @return String containing the IMEI and Android ID in the following form:
	 *         "IMEI=[SOMESTRING];AndroidId=[SOMESTRING]"
	 */
	public static String getIMEIAndAndroidId(Context context) {
		// A null IMEI is written as the text "null", for example "IMEI=null;AndroidId=abc". The
		// result is therefore never empty.
		String deviceIMEI = getDeviceIMEI(context);
		String androidId = getAndroidID(context);

		//build the string
		String imeiAndAndroidId = "IMEI=" + deviceIMEI + ";" + "AndroidId="
				+ androidId;

		return imeiAndAndroidId;

	}

	/**
	 * Getting the value of the attribute from the meminfo using the key -
	 * examples for some of the keys: MemTotal, MemFree, Cached, Active,
	 * Inactive
	 * 
	 * @param key
	 *            - Specific key attribute from meminfo
	 * @return The value of the given attribute
	 */
	public static String getMemInfoAttr(String key) {
		// getting the info from meminfo using linux command "cat /proc/meminfo"
		ProcessBuilder cmd;
		String result = "";

		// A failed read leaves result as "", and the method then returns null.
		String[] args = { "/system/bin/cat", "/proc/meminfo" };
		InputStream in = null;
		try {
			// creating the processBuilder with the cmd arguments
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			// getting the input stream
			in = process.getInputStream();
			// creating the buffer
			byte[] re = new byte[1024];
			// reading the process output to the byte array
			int n;
			while ((n = in.read(re)) != -1) {
				// adding the result to a string
				result = result + new String(re, 0, n);
			}
		} catch (IOException ex) {
			// log the exception
			Log.i(ControllerUtil.class.getName(), ex.getMessage(), ex);
		} finally {
			// close the stream
			if (in != null) {
				try {
					in.close();
				} catch (IOException exe) {
					// log the exception
					Log.i(ControllerUtil.class.getName(), exe.getMessage(), exe);
				}
			}
		}

		// split the result lines into array
		String[] lines = result.split(System.getProperty("line.separator"));

		for (String line : lines) {
			// The first line that starts with the key wins. Example: "MemTotal:  2048000 kB" gives
			// "2048000 kB".
			if (line.startsWith(key)) {
				// parsing the memInfo attribute value
				String[] startedValueSplitArr = line.split(":");

				// check if the result value have more than one string and
				// trimming it.
				// return the trimmed memInfo value.
				if (startedValueSplitArr.length > 1) {
					return startedValueSplitArr[1].trim();
				}

				return startedValueSplitArr[0];
			}
		}

		return null;
	}

	/**
	 * Getting telephony manager from the application using the context
	 * 
	 * @param context
	 *            - The application context
	 * @return TelephonyManager system services
	 */
	public static TelephonyManager getTelephonyManager(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return telephonyManager;
	}

	/**
	 * Get the UDID by getting the IMEI or the android id
	 * 
	 * @param context
	 *            - The application context
	 * @return The UDID string
	 * @throws SecurityException
	 */
	public static String getUDID(Context context) throws SecurityException {
		// The fallback order is IMEI, then Android ID, then a stored or generated 15-digit value.
		// The result is never null or empty.
		String deviceIMEI = getDeviceIMEI(context);

		// In case IMEI is empty or in the blacklist
		if (isEmpty(deviceIMEI) || isUDIDGeneric(deviceIMEI)) {
			// Get android id
			deviceIMEI = getAndroidID(context);
		}

		// In case Android id is empty or in the blacklist
		if (isEmpty(deviceIMEI) || isUDIDGeneric(deviceIMEI)) {
			// Generating pseudo UDID
			deviceIMEI = generateUDID(context);
		}

		return deviceIMEI;
	}

	/**
	 * Check if the string is null/empty
	 * 
	 * @param input
	 *            to check
	 * @return true if the string is empty or null, else false.
	 */
	public static boolean isEmpty(String input) {
		// Whitespace-only strings do not count as empty.
		return null == input || input.equals("");
	}

	/**
	 * Checking if the UDID is in the blacklist
	 * 
	 * @param inUDID
	 *            - UDID to check if generic
	 * @return true if UDID is generic
	 */
	public static boolean isUDIDGeneric(String inUDID) {
		// The input must not be null. Callers check isEmpty first, so the || short-circuits before
		// this runs.
		return inUDID.equals("000000000000000")
				|| inUDID.equals("9774d56d682e549c")
				|| inUDID.equals("358673013795895");
	}

	/**
	 * Quoting String with double quote signs
	 * 
	 * @param toQuote
	 *            to quote
	 * @return string that has been quoted ("[toQuote]")
	 */
	public static String quoteString(String toQuote) {
		return "\"" + toQuote + "\"";
	}

	/**
	 * Save into properties the file name, key ,and the value
	 * 
	 * @param context
	 *            - the context of the application
	 * @param fileName
	 *            - specify the file name to save into
	 * @param key
	 *            - key id to save his value into the file
	 * @param value
	 *            - will be the value of the key attribute
	 * @throws Exception
	 */
	public static void saveToFile(Context context, String fileName, String key,
			String value) throws Exception {
		Properties properties = new Properties();
		FileOutputStream fos = null;
		FileInputStream fis = null;

		try {
			// get file stream path from the context by the file name
			File file = context.getFileStreamPath(fileName);

			// creating new file if the file doesn't exist
			if (!file.exists()) {
				// The file is created first so that openFileInput does not fail on the first save.
				file.createNewFile();
			}

			// Open new FileInputStream to read from file
			fis = context.openFileInput(fileName);
			// Existing keys are loaded, so saving one key keeps the others.
			properties.load(fis);
			// if the value is not null and not empty
			if (null != value && !value.equals("")) {
				// setting the key property value
				properties.setProperty(key, value);
			}

			// open new FileOutputStream to append to the file
			fos = context.openFileOutput(fileName, Context.MODE_APPEND);
			// store the properties to the file
			properties.store(fos, null);

		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException exep) {
					// log exception
					Log.i(ControllerUtil.class.getName(), exep.getMessage(),
							exep);
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException exep) {
					// log exception
					Log.i(ControllerUtil.class.getName(), exep.getMessage(),
							exep);
				}
			}
		}

	}
}
