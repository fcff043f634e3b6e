package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import com.veldevia.android.utils.LocalizationManager;

import java.text.DecimalFormat;

/**
 * Text helpers of the lines ordering sheet.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /** text with its first occurrence of part coloured with the theme's colour attribute attrRes. */
    public static Spannable highlightText(Context context, String text, String part, int attrRes) {
        SpannableString spannable = new SpannableString(text != null ? text : "");
        if (context == null || TextUtils.isEmpty(text) || TextUtils.isEmpty(part)) {
            return spannable;
        }
        int start = text.indexOf(part);
        if (start < 0) {
            return spannable;
        }
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attrRes, value, true)) {
            spannable.setSpan(new ForegroundColorSpan(value.data), start, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** The amount with at most two decimals (the number only; formatWithCurrency adds the sign). */
    public static String formatPrice(double amount, String currency) {
        return new DecimalFormat("#0.##").format(amount);
    }

    /** The formatted amount with the currency sign: on the left or the right, with a space where wanted. */
    public static String formatWithCurrency(String amount, String currency) {
        String sign = currency != null ? currency.trim() : "";
        if (sign.isEmpty()) {
            return amount;
        }
        if (LocalizationManager.isCurrencyInLeft(sign)) {
            return sign + amount;
        }
        if (LocalizationManager.isCurrencyWithSpace(sign)) {
            return amount + " " + sign;
        }
        return amount + sign;
    }

    public static boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** Whether the text's first strongly directional letter is written right to left. */
    public static boolean isRtlText(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            byte direction = Character.getDirectionality(text.charAt(i));
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return true;
            }
            if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return false;
            }
        }
        return false;
    }
}
