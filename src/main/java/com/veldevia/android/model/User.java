/*
 * Represents a user profile: identity, contact data, company link, notification preferences,
 * picture, balance, an rfm value and flags. setFirstName also derives nameLanguage from the script
 * of the name, and setFullName splits one string into first and last name by way of it. Business
 * status comes from the company. Country eligibility also reads the Settings and ServerRegions
 * singletons, so those must be ready before it is called.
 */
package com.veldevia.android.model;

import android.text.TextUtils;

import com.veldevia.android.settings.Settings;

import java.io.Serializable;
import java.util.Arrays;

import unnamed.ServerRegions;
import unnamed.TextFormatUtils;

public class User implements Serializable {
    private static final long serialVersionUID = 5313654563865763951L;

    private int id = 0;
    private String email;
    private String firstName;
    private String lastName;
    private String nameLanguage;
    private String phone;
    private Company company;
    private int notifyPrefs;
    private boolean isNotifyPrefsOverride;
    private String picture_url;
    private long _birthday;
    private double balance;
    private int rfm;
    private boolean vip;
    private int phoneUserId = 0;
    private boolean isConcurEnabled;

    /**
     * Needs a company with a positive id that can make orders. hasCompany drops the order check,
     * so a company that cannot order makes hasCompany true but this false.
     */
    public boolean isBusinessUser() {
        return company != null && company.getId() > 0 && company.canMakeOrders();
    }

    public boolean hasCompany() {
        return company != null && company.getId() > 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Joins both names with one space when both are non-empty; otherwise it uses whichever one is
     * non-empty, or else an empty string. It never returns null, because TextUtils.isEmpty treats
     * null as empty.
     */
    public String getDisplayName() {
        String displayName;

        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            displayName = firstName + " " + lastName;
        } else if (!TextUtils.isEmpty(firstName)) {
            displayName = firstName;
        } else if (!TextUtils.isEmpty(lastName)) {
            displayName = lastName;
        } else {
            displayName = "";
        }

        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Besides storing the name, this picks nameLanguage. It uses "en" when the name has only Latin
     * letters, otherwise "iw" if TextFormatUtils judges it Hebrew, then "ru" if Russian, and "en"
     * for any other script.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
        boolean hasNonLatinLetters = TextFormatUtils.hasNonLatinLetters(firstName);
        if (!hasNonLatinLetters) {
            setNameLanguage("en");
        } else {
            boolean isHebrew = TextFormatUtils.isHebrew(firstName);
            if (isHebrew) {
                setNameLanguage("iw");
            } else {
                boolean isRussian = TextFormatUtils.isRussian(firstName);
                if (isRussian) {
                    setNameLanguage("ru");
                } else {
                    setNameLanguage("en");
                }
            }
        }
    }

    /**
     * Splits on single spaces after trimming. "Ann Marie Lee" gives first name "Ann" and last name
     * "Marie Lee", and a lone word gives an empty last name. Empty or all-space input trims to "",
     * which splits into one empty part, so both names become empty. A null argument throws
     * NullPointerException at trim.
     */
    public void setFullName(String fullName) {
        String[] nameParts = fullName.trim().split(" ");
        if (nameParts.length > 1) {
            setFirstName(nameParts[0]);
            String name = "";
            for (int i = 1; i < nameParts.length; i++) {
                name += " " + nameParts[i];
            }
            setLastName(name.trim());
        } else if (nameParts.length == 1) {
            setFirstName(nameParts[0]);
            setLastName("");
        } else {
            setFirstName("");
            setLastName("");
        }
    }

    /**
     * Private, so nameLanguage changes only through setFirstName.
     */
    private void setNameLanguage(String nameLanguage) {
        this.nameLanguage = nameLanguage;
    }

    public String getNameLanguage() {
        return nameLanguage;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getNotifyPrefs() {
        return notifyPrefs;
    }

    public void setNotifyPrefs(int notifyPrefs) {
        this.notifyPrefs = notifyPrefs;
    }

    public boolean isNotifyPrefsOverride() {
        return isNotifyPrefsOverride;
    }

    public void setNotifyPrefsOverride(boolean isNotifyPrefsOverride) {
        this.isNotifyPrefsOverride = isNotifyPrefsOverride;
    }

    public String getPictureUrl() {
        return picture_url;
    }

    public String getPictureUrlHttp() {
        String tempUrl = picture_url;
        if (!TextUtils.isEmpty(picture_url)) {
            tempUrl = picture_url.replace("https", "http");
        }
        return tempUrl;
    }

    public void setPictureUrl(String picture_url) {
        this.picture_url = picture_url;
    }

    public void setBirthday(long birthday) {
        this._birthday = birthday;
    }

    public long getBirthday() {
        return this._birthday;
    }

    /**
     * Reads the country code from Settings at call time, so the result follows later changes to
     * the country.
     */
    public boolean isEligibleForCurrentCountry() {
        String countryCode = Settings.getInstance().getCountryCode();
        return isEligibleForCountry(countryCode);
    }

    /**
     * In the QA region, looked up from the current API server URL, every user passes. Elsewhere
     * only business users can pass, and only for four country codes, each with its own fixed list
     * of company ids; codes are compared case-insensitively. For example, company 229 passes for
     * "ru" and "gb" but not for "us". Any other code yields false.
     */
    public boolean isEligibleForCountry(String countryCode) {
        boolean isEligibleForCountry = false;
        final String regionName = ServerRegions.getInstance().getRegionName(Settings.getInstance().getApiServerUrl());
        if ("QA".equalsIgnoreCase(regionName)) {
            // every user is eligible on QA
            return true;
        }
        if (isBusinessUser()) {
            if ("is".equalsIgnoreCase(countryCode)) {
                isEligibleForCountry = getCompany().getId() == 24;
            } else if ("ru".equalsIgnoreCase(countryCode)) {
                isEligibleForCountry = Arrays.asList(229, 385, 680).contains(
                        getCompany().getId());
            } else if ("gb".equalsIgnoreCase(countryCode)) {
                isEligibleForCountry = Arrays.asList(43, 229, 333,
                        742).contains(getCompany().getId());
            } else if ("us".equalsIgnoreCase(countryCode)) {
                isEligibleForCountry = getCompany().getId() == 358;
            }
        }
        return isEligibleForCountry;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * Maps rfm 5 down to 1 to named segments. Zero, and any value outside 1 to 5 such as 7 or -1,
     * reads as "new".
     */
    public String getRfmSegment() {
        String segment;
        switch (getRfm()) {
            case 5:
                segment = "platinum";
                break;
            case 4:
                segment = "gold";
                break;
            case 3:
                segment = "silver";
                break;
            case 2:
                segment = "occasional";
                break;
            case 1:
                segment = "one_timer";
                break;
            case 0:
            default:
                segment = "new";
                break;
        }

        return segment;
    }

    public int getRfm() {
        return rfm;
    }

    public void setRfm(int rfm) {
        this.rfm = rfm;
    }

    /**
     * The inverse of getRfmSegment, compared case-insensitively, so "Gold" sets 4. Null or unknown
     * names set 0, the same as "new".
     */
    public void setRfmSegment(String rfm) {
        if ("platinum".equalsIgnoreCase(rfm)) {
            setRfm(5);
        } else if ("gold".equalsIgnoreCase(rfm)) {
            setRfm(4);
        } else if ("silver".equalsIgnoreCase(rfm)) {
            setRfm(3);
        } else if ("occasional".equalsIgnoreCase(rfm)) {
            setRfm(2);
        } else if ("one_timer".equalsIgnoreCase(rfm)) {
            setRfm(1);
        } else if ("new".equalsIgnoreCase(rfm)) {
            setRfm(0);
        } else {
            setRfm(0);
        }
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getPhoneUserId() {
        return phoneUserId;
    }

    public void setPhoneUserId(int phoneUserId) {
        this.phoneUserId = phoneUserId;
    }

    public boolean isConcurEnabled() {
        return isConcurEnabled;
    }

    public void setConcurEnabled(boolean isConcurEnabled) {
        this.isConcurEnabled = isConcurEnabled;
    }

    /**
     * Whether the user is a staff member (the settings screen then shows the server url and the
     * developer toggles). Nothing in this tree's session parsing sets it yet, so it is false.
     */
    public boolean isGettEmployee() {
        return false;
    }

    /** Whether the user is a staff member of the given country; false, as isGettEmployee(). */
    public boolean isGettEmployee(String countryCode) {
        return false;
    }

    /**
     * The distance the user has ridden, as the old ride service reloads it after a ride; null until known.
     */
    private Double distance;

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    /** Whether the past ride's order id may be copied: no setting here turns it on, so false. */
    public boolean isOrderIdCopyEnabled() {
        return false;
    }
}
