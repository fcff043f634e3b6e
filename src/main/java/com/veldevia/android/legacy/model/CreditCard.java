package com.veldevia.android.legacy.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldevia.android.R;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.gettdesign.util.UtilsKt;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.DateFormatUtils;
import unnamed.StringHelper;

/**
 * Stored card details. Two cards are equal by card id alone, and the other fields are ignored.
 */
public class CreditCard implements Serializable {

    private static final long serialVersionUID = 5697004052381280395L;

    private String _cardId;
    private String _cardNumber;
    private String _cardType;
    private boolean _isBusiness;
    private String _cardHolder;
    private Date _expirationDate;
    private String _cardCVV;
    private String _employeeUuid;
    private boolean _isConsentRequired;
    private boolean _corporate;
    private boolean _isXBorder;

    public CreditCard() {
    }

    /** A card known by its id only (cards compare by id). */
    public CreditCard(String cardId) {
        _cardId = cardId;
    }

    /** A locked card can't be deleted; no card answer here marks one locked, so false. */
    public boolean isLocked() {
        return false;
    }

    /**
     * Maps a card type to its disabled icon. Matching ignores case, and a null or unknown type
     * falls back to the placeholder. Maestro shares the Mastercard icon and PrivateLabel shares
     * the Amex icon.
     */
    public static int getDisabledCardIconRes(String cardType) {
        if ("visa".equalsIgnoreCase(cardType))
            return R.drawable.ic_cc_visa_disable;
        // Spaces are removed before comparing, so "Master Card" also matches. The null check is
        // needed only here, because replaceAll is called on cardType itself.
        if (cardType != null && cardType.replaceAll(" ", "").equalsIgnoreCase("mastercard"))
            return R.drawable.ic_cc_mastercard_disable;
        if ("maestro".equalsIgnoreCase(cardType))
            return R.drawable.ic_cc_mastercard_disable;
        if ("american express".equalsIgnoreCase(cardType) || "PrivateLabel".equalsIgnoreCase(cardType))
            return R.drawable.ic_cc_amex_disable;
        if ("diners".equalsIgnoreCase(cardType))
            return R.drawable.ic_cc_diners_disable;
        if ("discover".equalsIgnoreCase(cardType))
            return R.drawable.ic_cc_discover_disable;
        if ("mir".equalsIgnoreCase(cardType))
            return R.drawable.ic_cc_mir_disable;
        if ("jcb".equalsIgnoreCase(cardType))
            return R.drawable.ic_cc_jcb_disable;
        if ("china union pay".equalsIgnoreCase(cardType))
            return R.drawable.ic_cc_cup_disable;
        return R.drawable.ic_cc_placeholder;
    }

    public int getDisabledCardIcon() {
        return getDisabledCardIconRes(this._cardType);
    }

    /** The disabled (expired) icon of the card's type as a drawable. */
    public Drawable getDisabledCardDrawable() {
        return UtilsKt.gettDrawable(GettApplication.getAppContext(), getDisabledCardIcon());
    }

    public Drawable getCardPaymentDrawable() {
        return UtilsKt.gettDrawable(GettApplication.getAppContext(), getCardPaymentIcon());
    }

    public int getCardPaymentIcon() {
        return getCardPaymentIconRes(this._cardType);
    }

    /**
     * Same type list as getDisabledCardIconRes, but it returns payment icons. China Union Pay
     * takes the app's own drawable. When a type is added, keep both lists in step.
     */
    public static int getCardPaymentIconRes(String cardType) {
        if ("visa".equalsIgnoreCase(cardType))
            return com.veldevia.gettdesign.R.drawable.ic_payment_visa;
        if (cardType != null && cardType.replaceAll(" ", "").equalsIgnoreCase("mastercard"))
            return com.veldevia.gettdesign.R.drawable.ic_payment_master_card;
        if ("maestro".equalsIgnoreCase(cardType))
            return com.veldevia.gettdesign.R.drawable.ic_payment_master_card;
        if ("american express".equalsIgnoreCase(cardType) || "PrivateLabel".equalsIgnoreCase(cardType))
            return com.veldevia.gettdesign.R.drawable.ic_payment_amex;
        if ("diners".equalsIgnoreCase(cardType))
            return com.veldevia.gettdesign.R.drawable.ic_payment_diners;
        if ("discover".equalsIgnoreCase(cardType))
            return com.veldevia.gettdesign.R.drawable.ic_payment_discover;
        if ("mir".equalsIgnoreCase(cardType))
            return com.veldevia.gettdesign.R.drawable.ic_payment_mnp;
        if ("jcb".equalsIgnoreCase(cardType))
            return com.veldevia.gettdesign.R.drawable.ic_payment_jcb;
        if ("china union pay".equalsIgnoreCase(cardType))
            return R.drawable.ic_cc_cup;
        return com.veldevia.gettdesign.R.drawable.ic_payment_credit_card;
    }

    /**
     * Ids compare ignoring case. A card whose id is null is never equal to any card.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CreditCard) {
            CreditCard card = (CreditCard) o;
            if (card.getCardId() == null)
                return false;
            return card.getCardId().equalsIgnoreCase(_cardId);
        } else {
            return false;
        }
    }

    /** Hashes the id case-insensitively, in step with {@link #equals(Object)}. */
    @Override
    public int hashCode() {
        if (_cardId == null)
            return 0;
        int h = 0;
        for (int i = 0; i < _cardId.length(); i++)
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(_cardId.charAt(i)));
        return h;
    }

    public String getCardId() {
        return _cardId;
    }

    /** The card id under the name the payment screens use. */
    public String getId() {
        return getCardId();
    }

    public String getCardNumber() {
        return _cardNumber;
    }

    /** The last four digits of the card number (the whole number's digits when it has fewer). */
    public String getLastDigits() {
        if (_cardNumber == null) {
            return "";
        }
        String digits = _cardNumber.replaceAll("[^0-9]", "");
        return digits.length() > 4 ? digits.substring(digits.length() - 4) : digits;
    }

    /** The card type's payment icon ({@link #getCardPaymentDrawable()}). */
    public Drawable getIcon() {
        return getCardPaymentDrawable();
    }

    /** The icon of an expired card: the card type's disabled icon. */
    public Drawable getExpiredIcon() {
        return getDisabledCardDrawable();
    }

    /**
     * @return card type
     */
    public String getCardType() {
        return _cardType;
    }

    /**
     * Gets the company associated to this credit card
     * @return company, null if no company matches the stored employee
     */
    public @Nullable
    Company getCompany() {
        // A null or empty employee UUID returns null without reading the settings. Otherwise the
        // first company whose employee UUID matches, ignoring case, wins.
        if(!StringHelper.isNullOrEmpty(_employeeUuid)) {
            List<Company> allCompanies = Settings.getUserSettings().getUser().getCompanies(); //Looking inside all available companies
            if (allCompanies != null) {
                for (int i = 0; i < allCompanies.size(); i++) {
                    if (_employeeUuid.equalsIgnoreCase(allCompanies.get(i).getEmployeeUuid())) { //If corresponding employee found
                        return allCompanies.get(i);
                    }
                }
            }
        }
        return null; //Employee not found, so no company
    }

    /**
     * Gives "" when no company matches the card's employee.
     */
    public String getCompanyName() {
        Company company = getCompany();
        return company != null ? company.getNonNullName() : "";
    }

    /**
     * A card that expires today (0 days) is reported as 1, so callers never see zero. An expired
     * card's -1 passes through unchanged.
     */
    public long getDaysUntilExpirationOrOne() {
        long until = getDaysUntilExpiration();
        if(until == 0)
            until = 1;
        return until;
    }

    /**
     * Counts whole days from the start of today to the expiration date, truncated. Example: 2.5
     * days ahead gives 2, and a date before today's midnight gives -1. The expiration date must be
     * set.
     */
    public long getDaysUntilExpiration() {
        Calendar todayMidnight = DateFormatUtils.newCalendar();
        todayMidnight.set(Calendar.HOUR_OF_DAY, 0);
        todayMidnight.set(Calendar.MINUTE, 0);
        todayMidnight.set(Calendar.SECOND, 0);
        todayMidnight.set(Calendar.MILLISECOND, 0);

        if (_expirationDate.getTime() - todayMidnight.getTimeInMillis() < 0)
            return -1;

        //Calculate days difference between card expiration date and current date
        return TimeUnit.MILLISECONDS.toDays(_expirationDate.getTime() - todayMidnight.getTimeInMillis());
    }

    public String getEmployeeUuid() {
        return _employeeUuid;
    }

    public Date getExpirationDate() {
        return _expirationDate;
    }

    public boolean isBusiness() {
        return _isBusiness;
    }

    public boolean isConsentRequired() {
        return _isConsentRequired;
    }

    public void setBusiness(boolean isBusiness) {
        this._isBusiness = isBusiness;
    }

    public void setCardId(String cardId) {
        this._cardId = cardId;
    }

    public void setCardNumber(String cardNumber) {
        this._cardNumber = cardNumber;
    }

    public void setCardType(String cardType) {
        this._cardType = cardType;
    }

    /**
     * Prints only the id and the business flag. The card number, holder and CVV are left out.
     */
    @Override
    public @NonNull String toString() {
        return "CreditCard{" +
                "_cardId='" + _cardId + '\'' +
                ", _isBusiness=" + _isBusiness +
                '}';
    }

    public void setConsentRequired(boolean _isConsentRequired) {
        this._isConsentRequired = _isConsentRequired;
    }

    public boolean isCorporate() {
        return _corporate;
    }

    public void setCorporate(boolean _isCorporate) {
        this._corporate = _isCorporate;
    }

    /**
     * Whether this is a cross-border card (kept apart from the others when the XBorder setting is
     * on). Nothing in this tree sets it yet (no parser key), so it reads false.
     */
    public boolean isXBorder() {
        return _isXBorder;
    }

    public void setEmployeeUuid(String employeeUuid) {
        this._employeeUuid = employeeUuid;
    }

    public void setExpirationDate(Date expirationDate) {
        this._expirationDate = expirationDate;
    }

    /** The card's number (as stored: the masked number the server sends). */
    public String getNumber() {
        return getCardNumber();
    }

    /** The card as shown to the rider: its type and last digits. */
    public String getDisplayName() {
        String type = getCardType() != null ? getCardType() : "";
        String digits = getLastDigits() != null ? getLastDigits() : "";
        return (type + " " + digits).trim();
    }
}
