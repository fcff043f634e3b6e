package unnamed;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Splits a stored international phone number for the legacy registration page.
 */
public final class PhoneNumberFormatter {

    private PhoneNumberFormatter() {
    }

    /**
     * The number's country calling code and its national number, e.g. "447700900123" gives
     * {"44", "7700900123"}. A number that cannot be parsed as an international one gives
     * {"", its digits}; null gives {"", ""}.
     */
    public static String[] parse(String phoneNumber) {
        String digits = phoneNumber == null ? "" : phoneNumber.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return new String[]{"", ""};
        }
        try {
            Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse("+" + digits, null);
            return new String[]{String.valueOf(number.getCountryCode()), String.valueOf(number.getNationalNumber())};
        } catch (NumberParseException e) {
            return new String[]{"", digits};
        }
    }
}
