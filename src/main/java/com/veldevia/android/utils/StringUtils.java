package com.veldevia.android.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Patterns;

import androidx.core.content.ContextCompat;

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.Ride;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Text helpers of the old screens: empty and validity checks, prices written with their currency
 * (the currency's side and spacing come from LocalizationManager), and spans that colour, size or
 * weigh one part of a text.
 */
public class StringUtils {

    /** UK postcode: outward code (area + district), a space or none, inward code (sector + unit). */
    private static final Pattern UK_POST_CODE = Pattern.compile(
            "^(GIR ?0AA|[A-PR-UWYZ]([0-9]{1,2}|[A-HK-Y][0-9]([0-9ABEHMNPRV-Y])?|[0-9][A-HJKPS-UW]) ?[0-9][ABD-HJLNP-UW-Z]{2})$",
            Pattern.CASE_INSENSITIVE);

    /** Relative size of the currency sign next to a price when the caller gives none. */
    private static final float DEFAULT_CURRENCY_PROPORTION = 0.5f;

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isValidEmailAddress(String email) {
        return !isNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** A driver ID is the driver's number: digits only. */
    public static boolean isValidDriverID(String driverId) {
        if (isNullOrEmpty(driverId)) {
            return false;
        }
        String id = driverId.trim();
        if (id.isEmpty()) {
            return false;
        }
        for (int i = 0; i < id.length(); i++) {
            if (!Character.isDigit(id.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidPostCode(String postCode) {
        return !isNullOrEmpty(postCode) && UK_POST_CODE.matcher(postCode.trim()).matches();
    }

    /** True when the whole text matches the regex; a regex that does not compile matches nothing. */
    public static boolean isValidStringWithRegex(String text, String regex) {
        if (text == null || isNullOrEmpty(regex)) {
            return false;
        }
        try {
            return Pattern.compile(regex).matcher(text).matches();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /** Upper-cases the first letter of every word ("new york" -> "New York"); the rest stays. */
    public static String capitalizeFirstLetters(String text) {
        if (isNullOrEmpty(text)) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                wordStart = true;
                builder.append(c);
            } else if (wordStart) {
                builder.append(Character.toUpperCase(c));
                wordStart = false;
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    // Prices

    /** The price with two decimals and its currency, e.g. "£12.50" or "12.50 руб". */
    public static String buildPriceWithCurrency(double price, String currency) {
        return joinPriceAndCurrency(format(price, "0.00"), currency, false);
    }

    /** The price rounded to a whole number with its currency; breakLine puts them on two lines. */
    public static String buildIntegerPriceWithCurrency(double price, String currency, boolean breakLine) {
        return joinPriceAndCurrency(format(Math.round(price), "0"), currency, breakLine);
    }

    /** A whole price without decimals, any other with at most two ("12", "12.5", "12.35"). */
    public static String buildIntegerFloatPriceWithCurrency(double price, String currency) {
        return joinPriceAndCurrency(format(price, "0.##"), currency, false);
    }

    private static String format(double value, String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    private static String joinPriceAndCurrency(String amount, String currency, boolean breakLine) {
        if (isNullOrEmpty(currency)) {
            return amount;
        }
        String separator = breakLine ? "\n" : (LocalizationManager.isCurrencyWithSpace(currency) ? " " : "");
        return LocalizationManager.isCurrencyInLeft(currency)
                ? currency + separator + amount
                : amount + separator + currency;
    }

    // Ride texts

    /** Business or private ride. */
    public static String formatRideType(Ride ride) {
        Context context = GettApplication.getAppContext();
        return context.getString(ride.isBusiness() ? R.string.ride_type_business : R.string.ride_type_private);
    }

    /**
     * The ride's payment type as the order screen names it (cash, voucher, credit card). The text is
     * the same for a past ride (how it was paid) and a future one (how it will be paid).
     */
    public static String formatPaymentType(Ride ride, boolean pastRide) {
        return Enums.PaymentType.getPaymentTypeText(ride.getPaymentType(), GettApplication.getAppContext());
    }

    /** "Expires in N days" for a card close to its expiry date. */
    public static String getCreditCardAboutToExpireNotice(CreditCard creditCard) {
        return aboutToExpireNotice(creditCard.getDaysUntilExpiration());
    }

    public static String getCreditCardAboutToExpireNotice(com.veldevia.android.legacy.model.CreditCard creditCard) {
        return aboutToExpireNotice(creditCard.getDaysUntilExpiration());
    }

    private static String aboutToExpireNotice(long daysUntilExpiration) {
        int days = (int) Math.max(0, daysUntilExpiration);
        return GettApplication.getAppContext().getResources()
                .getQuantityString(R.plurals.credit_card_about_to_expire_notice, days, days);
    }

    // Spans on one part of a text (its first occurrence)

    /** Colours the part of the text with the colour resource. */
    public static Spannable applyTextColorStyle(Context context, CharSequence text, String part, int colorRes) {
        return applySpan(text, part, new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)));
    }

    /** Sizes the part of the text with the dimension resource. */
    public static Spannable applyTextSizeStyle(Context context, CharSequence text, String part, int dimenRes) {
        return applySpan(text, part, new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(dimenRes)));
    }

    /** Sets the font family and style (Typeface.BOLD, NORMAL ...) of the part of the text. */
    public static Spannable applyTextWeight(CharSequence text, String part, String fontFamily, int style) {
        Spannable spannable = applySpan(text, part, new TypefaceSpan(fontFamily));
        return applySpan(spannable, part, new StyleSpan(style));
    }

    public static Spannable applyTextColorAndWeightStyle(Context context, CharSequence text, String part, int colorRes,
                                                         String fontFamily, int style) {
        return applyTextWeight(applyTextColorStyle(context, text, part, colorRes), part, fontFamily, style);
    }

    /** Shrinks the currency sign of a price built by the build...PriceWithCurrency methods. */
    public static Spannable applyCurrencyTextSizeStyle(String price, String currency) {
        return applyCurrencyTextSizeStyle(price, currency, DEFAULT_CURRENCY_PROPORTION);
    }

    public static Spannable applyCurrencyTextSizeStyle(String price, String currency, float proportion) {
        return applySpan(price, currency, new RelativeSizeSpan(proportion));
    }

    public static Spannable applyCurrencyTextSizeStyle(Context context, String price, String currency) {
        return applyCurrencyTextSizeStyle(price, currency, DEFAULT_CURRENCY_PROPORTION);
    }

    public static Spannable applyCurrencyTextSizeStyle(Context context, String price, String currency, float proportion) {
        return applyCurrencyTextSizeStyle(price, currency, proportion);
    }

    /** Puts the span on the first occurrence of the part; a text without the part is left plain. */
    private static Spannable applySpan(CharSequence text, String part, Object span) {
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text == null ? "" : text);
        if (isNullOrEmpty(part)) {
            return spannable;
        }
        int start = spannable.toString().indexOf(part);
        if (start >= 0) {
            spannable.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
