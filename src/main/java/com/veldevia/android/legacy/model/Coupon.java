package com.veldevia.android.legacy.model;

import android.text.TextUtils;

import gett.drawer_sheet.PopUpData;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.DateFormatUtils;

/**
 * Each amount has a display string and a numeric value. They are set separately and are not kept
 * in sync.
 */
public class Coupon implements Serializable, PopUpData.PopUpItem {

    private static final long serialVersionUID = 2837695827958408807L;
    private String amount;
    private double amount_numeric;
    private String category;
    private int[] class_ids;
    private String couponDescription;
    private int current_usage;

    private boolean isCouponError;

    /**
     * Dates are epoch seconds, compared against currentTimeMillis() / 1000. A value of -1 means
     * the date is not set, and isApplicableTo treats any value <= -1 as no limit.
     */
    private long expiry_date = -1;
    private long valid_from_date = -1;

    private boolean isOrderCoupon = false;

    private boolean is_about_to_expire;
    private boolean is_available;
    private boolean is_ftr;
    private String iconLinkToCampaigns = "";
    private int mId;
    private String max_amount_per_usage;
    private double max_amount_per_usage_numeric;
    private int max_usages;
    private String min_transaction_amount;
    private double min_transaction_amount_numeric;
    private String notifyText;

    private String remaining_amount;
    private double remaining_amount_numeric;
    private String serverErrorMsg;
    private boolean isMultiCategory;
    /** Whether the coupon list showed the coupon as usable (the list writes it as it binds the row). */
    private boolean valid;

    public Coupon() {
    }

    // The members the legacy coupon list (CouponListAdapter, OldCouponActivity) reads, on this coupon's data.

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return couponDescription;
    }

    public long getExpirationTime() {
        return expiry_date;
    }

    public String getExpirationText() {
        return getExpiryDateText();
    }

    public boolean isExpiringSoon() {
        return is_about_to_expire;
    }

    /** 1 for a coupon of several rides with a cap per ride (getUsageLimitFlag): the list's multi-ride type. */
    public int getType() {
        return getUsageLimitFlag();
    }

    /** What one ride of a multi-ride coupon is worth: the cap per use. */
    public String getRideValue() {
        return max_amount_per_usage;
    }

    public int getTotalUses() {
        return max_usages;
    }

    public int getUsedCount() {
        return current_usage;
    }

    public boolean isFirstTimeRider() {
        return is_ftr;
    }

    /** A coupon for some divisions only: it names their ids. */
    public boolean isDivisionCoupon() {
        return hasClassIds();
    }

    public boolean hasDivisions() {
        return hasClassIds();
    }

    public int[] getDivisionIds() {
        return class_ids;
    }

    /** Nothing here tells a coupon to hide its division's picture, so it is shown. */
    public boolean isDivisionImageHidden() {
        return false;
    }

    public String getImageUrl() {
        return iconLinkToCampaigns;
    }

    /** The category the coupon is restricted to. */
    public String getRestriction() {
        return category;
    }

    /** Whether one of the divisions is one the coupon names. */
    public boolean isDivisionAvailable(List<CarDivision> divisions) {
        if (class_ids != null && divisions != null) {
            for (CarDivision division : divisions) {
                for (int id : class_ids) {
                    if (division.getId() == id) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether one of the divisions is of the coupon's category (case ignored). */
    public boolean isRestrictionAvailable(List<CarDivision> divisions) {
        if (!TextUtils.isEmpty(category) && divisions != null) {
            for (CarDivision division : divisions) {
                if (category.equalsIgnoreCase(division.getCategory())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setAboutToExpire(boolean isAboutToExpire) {
        is_about_to_expire = isAboutToExpire;
    }

    public void setCouponError(boolean isCouponError) {
        this.isCouponError = isCouponError;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountNumeric(double d) {
        amount_numeric = d;
    }

    public void clearCategory(String str) {
        // Whatever is passed in, the category becomes null.
        category = null;
    }

    public void setClassIds(int[] classIds) {
        class_ids = classIds;
    }

    public void setCouponDescription(String str) {
        couponDescription = str;
    }

    public void setCurrentUsage(int i) {
        current_usage = i;
    }

    public void setExpiryDate(long datetime) {
        expiry_date = datetime;
    }

    public void setFtr(boolean isFtr) {
        is_ftr = isFtr;
    }

    public void setIconLinkToCampaigns(String iconLink) {
        iconLinkToCampaigns = iconLink;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setMaxAmountPerUsage(String maxAmountPerUsage) {
        max_amount_per_usage = maxAmountPerUsage;
    }

    public void setMaxAmountPerUsageNumeric(double d) {
        max_amount_per_usage_numeric = d;
    }

    public void setMaxUsages(int maxUsages) {
        max_usages = maxUsages;
    }

    public void setMinTransactionAmount(String minTransactionAmount) {
        min_transaction_amount = minTransactionAmount;
    }

    public void setMinTransactionAmountNumeric(double num) {
        min_transaction_amount_numeric = num;
    }

    public void setMultiCategory(boolean isMultiCategory) {
        this.isMultiCategory = isMultiCategory;
    }

    public void setNotifyText(String str) {
        notifyText = str;
    }

    public void setOrderCoupon(boolean isOrderCoupon) {
        this.isOrderCoupon = isOrderCoupon;
    }

    public void setRemainingAmount(String str) {
        remaining_amount = str;
    }

    public void setRemainingAmountNumeric(double d) {
        remaining_amount_numeric = d;
    }

    public void setServerErrorMsg(String serverErrorMessage) {
        serverErrorMsg = serverErrorMessage;
    }

    public void setValidFromDate(long datetime) {
        valid_from_date = datetime;
    }

    public double getAmountNumeric() {
        return amount_numeric;
    }

    public String getCategory() {
        return category;
    }

    public int[] getClassIds() {
        return class_ids;
    }

    public String getCouponDescription() {
        return couponDescription;
    }

    public int getUsageLimitFlag() {
        int usageLimitFlag = 0;
        // Returns 1 only when a per-use cap is set, a usage limit is set, and more than one use
        // remains. For example, max 5 and used 3 leaves 2 and gives 1; used 4 leaves 1 and gives
        // 0.
        if (max_amount_per_usage_numeric > 0 && max_usages > 0 && max_usages - current_usage > 1) {
            usageLimitFlag = 1;
        }
        return usageLimitFlag;
    }

    public int getCurrentUsage() {
        return current_usage;
    }

    /**
     * True when a usage limit is set and every use of it is spent; max 3 and used 3 gives true.
     */
    public boolean isUsed() {
        return max_usages > 0 && current_usage >= max_usages;
    }

    public String getExpiryDateText() {
        return DateFormatUtils.formatMiddleDateDefault(DateFormatUtils.dateFromSeconds(expiry_date));
    }

    public String getIconLinkToCampaigns() {
        return iconLinkToCampaigns;
    }

    public int getId() {
        return mId;
    }

    public String getMaxAmountPerUsage() {
        return max_amount_per_usage;
    }

    public double getMaxAmountPerUsageNumeric() {
        return max_amount_per_usage_numeric;
    }

    public int getMaxUsages() {
        return max_usages;
    }

    public String getRemainingAmountText() {
        // remaining_amount must be non-null. "15.00" and "15.0" both become "15", while "15.50" is
        // unchanged. replace removes every occurrence, not only the trailing one.
        if (remaining_amount.endsWith(".00")) {
            return remaining_amount.replace(".00", "");
        } else if (remaining_amount.endsWith(".0")) {
            return remaining_amount.replace(".0", "");
        }
        return remaining_amount;
    }

    public double getRemainingAmountNumeric() {
        return remaining_amount_numeric;
    }

    public String getServerErrorMsg() {
        return serverErrorMsg;
    }

    public boolean isAboutToExpire() {
        return is_about_to_expire;
    }

    public boolean isAvailable() {
        return is_available;
    }

    public boolean matchesCarClassCategory(List<CarClass> carClasses) {
        boolean matches;
        // The category match ignores case. An empty category, or a null or empty list, gives
        // false.
        if (TextUtils.isEmpty(getCategory()) || carClasses == null || carClasses.size() <= 0) {
            return false;
        }
        Iterator it = carClasses.iterator();
        while (true) {
            if (it.hasNext()) {
                if (getCategory().equalsIgnoreCase(((CarClass) it.next()).getCategory())) {
                    matches = true;
                    break;
                }
            } else {
                matches = false;
                break;
            }
        }
        return matches;
    }

    /**
     * Check if coupon has valid class id for filter car class
     * if class ids not exist - no class ids restriction
     *
     * @return true if coupon has class id for filter car class
     */
    public boolean hasClassIds() {
        return getClassIds() != null && getClassIds().length > 0;
    }

    public boolean matchesCarClassIds(List<CarClass> carClassList) {
        boolean matches;

        //matching is valid only if coupon class ids are not empty
        if (getClassIds() == null || getClassIds().length <= 0 || carClassList == null || carClassList.size() <= 0) {
            matches = false;
        } else {
            matches = false;
            for (CarClass carClass : carClassList) {
                // Null and inactive classes are skipped. The result is true as soon as any coupon
                // id equals an active class's id.
                if (carClass != null && carClass.isActive()) {
                    for (int couponId : getClassIds()) {
                        matches = couponId == carClass.getId();
                        if (matches) {
                            break;
                        }
                    }
                    if (matches) {
                        break;
                    }
                }
            }
        }
        return matches;
    }

    /**
     * Check if coupon applicable to car class.
     * All coupons that has no class restriction are valid.
     * Otherwise we check valid class ids and category
     *
     * @param carClass car class to check
     * @return true - if coupon has no class restriction or if coupon is valid for filter car class
     */
    public boolean isApplicableTo(CarClass carClass) {
        // A coupon with a start date that has not been reached never applies.
        if (valid_from_date <= -1 || hasStarted()) {
            // The coupon must have no expiry or be unexpired. When class ids exist, only an id
            // match counts and the category is ignored. Otherwise a set category must match the
            // class, or be "non_transportation" for a class whose category is not
            // "transportation"; that path needs carClass.getCategory() to be non-null. A coupon
            // with neither ids nor a category applies to every class.
            return (expiry_date <= -1 || !isExpired()) && (((class_ids != null && class_ids.length > 0) || !TextUtils.isEmpty(category)) ?
                    (class_ids != null && class_ids.length > 0 ?
                            matchesCarClassIds(Arrays.asList(carClass)) :
                            matchesCarClassCategory(Arrays.asList(carClass)) || TextUtils.isEmpty(category) || (category.equals("non_transportation") && !carClass.getCategory().equals("transportation"))) :
                    true);
        }
        return false;
    }

    public boolean isExpired() {
        // A coupon with isCouponError set never counts as expired. Otherwise it is expired from
        // the exact expiry second onward. With an unset expiry of -1 this returns true, which is
        // why isApplicableTo checks for -1 first.
        return !isCouponError && (System.currentTimeMillis() / 1000) >= expiry_date;
    }

    public boolean isFtr() {
        return is_ftr;
    }

    public boolean isOrderCoupon() {
        return isOrderCoupon;
    }

    public boolean hasServerError() {
        return serverErrorMsg != null;
    }

    public boolean hasStarted() {
        // True from the exact start second onward. An unset start of -1 always gives true.
        return (System.currentTimeMillis() / 1000) >= valid_from_date;
    }

    /** The coupon's code; the coupon answers here carry none, so null. */
    public String getCode() {
        return null;
    }

    /** Where the coupon came from (for the coupon events); the coupon answers here carry none, so null. */
    public String getSource() {
        return null;
    }

    /** Whether the coupon shows the default image; the coupon answers here carry no such flag, so false. */
    public boolean hasDefaultImage() {
        return false;
    }

    /** Whether one of the coupon's class ids is the id of one of the divisions. */
    public boolean isValidForDivisions(List<CarDivision> divisions) {
        if (hasClassIds() && divisions != null) {
            for (CarDivision division : divisions) {
                for (int classId : getClassIds()) {
                    if (division != null && division.getId() == classId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether the coupon's category is the category of one of the divisions (ignoring case). */
    public boolean isValidForCategory(List<CarDivision> divisions) {
        if (!TextUtils.isEmpty(getCategory()) && divisions != null) {
            for (CarDivision division : divisions) {
                if (division != null && getCategory().equalsIgnoreCase(division.getCategory())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The coupon's campaign: no answer parsed here carries one, so null. */
    public String getCampaign() {
        return null;
    }
}
