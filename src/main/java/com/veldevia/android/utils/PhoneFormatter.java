/*
 * Formats phone numbers written as plain digits starting with a country code. findFormat finds the
 * country from the number's prefix; formatLocal and formatInternational apply that country's local
 * or global pattern through format, and parse splits the code off.
 */
package com.veldevia.android.utils;

import com.veldevia.android.persistent.CountryInfo;
import com.veldevia.android.persistent.PersistentStorage;

public class PhoneFormatter
{
	private String _format;

	public PhoneFormatter(String format) {
		_format = format;
	}

	/**
	 * A number that already has a dash or space counts as formatted and is returned unchanged.
	 */
	private static boolean canFormat(String number) {
		if (number == null)
			return false;

		return !number.contains("-") && !number.contains(" ");
	}

	public static CountryInfo findFormat(String number) {
		if (number == null || number.length() <= 3)
			return null;

		// Tries three, two, then one leading digits, so the longest matching code wins; numbers of
		// three characters or fewer were rejected above.
		for (int length = 3; length > 0; --length) {
			String value = number.substring(0, length);
            CountryInfo result = PersistentStorage.getInstance().getCountryByPhoneCode(value);

			if (result != null)
				return result;
		}
		
		return null;
	}

	public static String formatLocal(String number) {
		if (canFormat(number) == false)
			return number;

		CountryInfo info = findFormat(number);

		if (info == null)
			return null;

		String locCode = String.valueOf(info.getLocCode());
		String globCode = String.valueOf(info.getGlobCode());

		number = locCode + number.substring(globCode.length() /* rest of number */);
		
		PhoneFormatter tf = new PhoneFormatter(info.getLocalFormat());
		
		number = tf.format(number);
		
		return number;
	}

	public static String formatInternational(String number) {
		if (canFormat(number) == false)
			return number;

		CountryInfo info = findFormat(number);

		if (info == null)
			return null;
		
		PhoneFormatter tf = new PhoneFormatter(info.getGlobalFormat());
		
		number = tf.format(number);
		
		return "+" + number;
	}
	
	public static String[] parse(String number) {
		CountryInfo info = findFormat(number);
		
		if (info == null){
			return new String[] {null, number};
		}
		
		String globCode = String.valueOf(info.getGlobCode());
		
		number = number.substring(globCode.length());
		
		return new String[] {globCode, number};
	}
	
	/**
	 * '#' takes the next digit, '*' takes the rest, separators are copied, other characters
	 * skipped, and output stops when the digits run out: with "(###) ###-####", "5551234567" gives
	 * "(555) 123-4567" and "55512" gives "(555) 12".
	 */
	public String format(String number) {
		StringBuffer result = new StringBuffer(32);
		
		int rpos = 0;
		for (int i = 0; i < _format.length() && rpos < number.length(); ++i) {
			char f = _format.charAt(i);

			if (f == '#') {
				result.append(number.charAt(rpos++));
			}
			else if (f == '*') {
				result.append(number.substring(rpos));
				rpos = number.length();
			}
			else if (f == '-' || f == ' ' || f == '(' || f == ')') {
				result.append(f);
			}
		}

		return result.toString();
	}
}
