package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class CurrencyUtils {

    /**
     * @return language code of the device locale, e.g. "en"
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * @return true when the device locale is written right to left
     */
    public static boolean isRightToLeft() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * @return true when the currency is a unit of its own (a bonus word) rather than the country's
     * money: LocalizationManager.isCurrencyBonus; false for null
     */
    public static boolean isWordCurrency(String currency) {
        return currency != null && com.veldevia.android.utils.LocalizationManager.isCurrencyBonus(currency);
    }
}
