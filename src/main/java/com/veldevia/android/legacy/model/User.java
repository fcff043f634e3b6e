/*
 * Holds a signed-in user's profile, the companies they belong to and an rfm tier, and answers the
 * questions screens ask about them. Company lookups go through getPrimaryCompany. It returns the
 * only company, or else the company whose id matches the selected company id kept in the
 * AppProfile singleton, or else the first company. getActiveCompany adds a second condition:
 * AppProfile must hold an account item id. The tier is stored as an int code that setRfmByName and
 * getRfmName translate to and from names. setFirstName also derives the name language.
 */
package com.veldevia.android.legacy.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.veldevia.android.redesign.model.CostLimits;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import unnamed.AppProfile;
import unnamed.StringUtils;

public class User implements Serializable
{
    /**
     * Fixed explicitly so that instances written with Java serialization stay readable while the
     * class gains fields.
     */
    private static final long serialVersionUID = 5313654563865763951L;

    /**
     * Server-side id, 0 until set; isValid, getUserId and getGlobalId all read this one value.
     */
    private int globalId;
    private String email;
    private String firstName;
    private String lastName;
    private long _birthday;
    private String picture_url;
    /**
     * Language code of the name: "en", "iw" or "ru" when set through setFirstName, though
     * setNameLanguage stores any value.
     */
    private String nameLanguage;
    private List<Company> companies;
    private boolean isPushEnabled;
    private boolean vip;
    private String promotion;

    /**
     * Tier code: 1 to 9 for the named tiers, -1 for an unrecognised name, and 0 until set.
     */
    private int rfm;

    /** A user the server knows: one with a global id (an empty or signed-out user has none). */
    public boolean isValid() {
        return globalId > 0;
    }

    public boolean isPushEnabled()
    {
        return isPushEnabled;
    }

    /**
     * True only when an active company exists (see getActiveCompany) and it allows CWP login, so
     * it is false whenever AppProfile holds no account item id.
     */
    public boolean isCurrentCompanyEnabled()
    {
        Company company = getActiveCompany();
        return company != null && company.isAbleToLoginCWP();
    }

    public boolean isVip()
    {
        return vip;
    }

    /**
     * The marketing promotion offered to the user ("promotion" of the user profile), null when none.
     */
    @Nullable
    public String getPromotion()
    {
        return promotion;
    }


    /**
     * Stores the given list itself, not a copy; every company query reads it live, so later
     * changes to that list show through.
     */
    public void setCompanies(List<Company> companies)
    {
        this.companies = companies;
    }

    @Deprecated
    public void setEmail(String email)
    {
        this.email = email;
    }

    @Deprecated
    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
        // When StringUtils.isNotEmpty rejects the name, English is assumed.
        if (!StringUtils.isNotEmpty(this.firstName))
        {
            setNameLanguage("en");
            return;
        }

        // Hebrew is tested before Russian, so a name passing both tests is tagged "iw"; any other
        // script falls through to "en".
        if (StringUtils.isHebrew(this.firstName))
        {
            setNameLanguage("iw");
            return;
        }

        if (StringUtils.isRussian(this.firstName))
        {
            setNameLanguage("ru");
            return;
        }

        setNameLanguage("en");
    }

    public final void setNameLanguage(String nameLanguage)
    {
        this.nameLanguage = nameLanguage;
    }

    public void setGlobalId(int globalId)
    {
        this.globalId = globalId;
    }

    @Deprecated
    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    @Deprecated
    public void setPictureUrl(String picture_url)
    {
        try
        {
            this.picture_url = picture_url;
        }
        catch (Exception e)
        {
            this.picture_url = picture_url;
        }
    }

    public void setPushEnabled(boolean pushEnabled)
    {
        isPushEnabled = pushEnabled;
    }

    public void setRfm(int rfm)
    {
        this.rfm = rfm;
    }

    /**
     * Maps a tier name to its code, ignoring case, and the codes do not follow list order ("new
     * rider" is 9, "new" is 6). Any other name, null included, gives -1; for example "Gold" gives
     * 2 and "bronze" gives -1.
     */
    public void setRfmByName(String rfm)
    {
        if ("platinum".equalsIgnoreCase(rfm))
        {
            this.setRfm(1);
        }
        else if ("gold".equalsIgnoreCase(rfm))
        {
            this.setRfm(2);
        }
        else if ("silver".equalsIgnoreCase(rfm))
        {
            this.setRfm(3);
        }
        else if ("occasional".equalsIgnoreCase(rfm))
        {
            this.setRfm(4);
        }
        else if ("oneTimer".equalsIgnoreCase(rfm))
        {
            this.setRfm(5);
        }
        else if ("new rider".equalsIgnoreCase(rfm))
        {
            this.setRfm(9);
        }
        else if ("new".equalsIgnoreCase(rfm))
        {
            this.setRfm(6);
        }
        else if ("inactive".equalsIgnoreCase(rfm))
        {
            this.setRfm(7);
        }
        else if ("churned".equalsIgnoreCase(rfm))
        {
            this.setRfm(8);
        }
        else
        {
            this.setRfm(-1);
        }
    }

    public void setVip(boolean thisPositionIsForVip)
    {
        this.vip = thisPositionIsForVip;
    }

    /**
     * Reads the order-for-someone-else permission of the primary company; false when the user has
     * no companies.
     */
    public boolean hasPrimaryCompanyFlag()
    {
        if (this.getPrimaryCompany() != null)
        {
            return this.getPrimaryCompany().isCanOrderForSomeoneElse();
        }

        return false;
    }

    /**
     * @return List<Company>
     */
    public List<Company> getCompanies()
    {
        return companies;
    }

    /**
     * Null-safe count: 0 when the list was never set.
     */
    public int getCompanyCount()
    {
        return companies != null ? companies.size() : 0;
    }

    /**
     * Null only for a null or empty list; with several companies and no id match, the first
     * company is returned. Example: ids 4 and 7 with a selected id of 7 give the second company,
     * and a selected id of 9 gives the first.
     */
    @Nullable
    public Company getPrimaryCompany()
    {
        //user doesn't belong to any company
        if (companies == null || companies.isEmpty())
        {
            return null;
        }
        //user belongs only to 1 company
        if (companies.size() == 1)
        {
            return companies.get(0);
        }
        //user belongs to multiple companies, retrieve selected company id
        int primaryCompanyId = AppProfile.getInstance().getSelectedCompanyId();
        //find company with required id
        for (int i = 0; i < companies.size(); i++)
        {
            Company company = companies.get(i);
            if (company.getId() == primaryCompanyId)
            {
                return company;
            }
        }

        // none of the companies matches the selected company, fall back to the first one
        return companies.get(0);
    }

    /**
     * Never returns null: a new empty Company is returned when getPrimaryCompany finds none.
     */
    public Company getPrimaryCompanyOrDefault()
    {
        Company company = getPrimaryCompany();
        if (company != null)
        {
            return company;
        }
        return new Company();
    }

    /**
     * Limits of the primary company, or null without one.
     */
    @Nullable
    public CostLimits getCostLimits()
    {
        if (getPrimaryCompany() != null)
        {
            return getPrimaryCompany().getCostLimits();
        }
        return null;
    }

    /*
     * Getter
     * */

    @Nullable
    public String getEmail()
    {
        return email;
    }

    @Nullable
    public String getFirstName()
    {
        return firstName;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so "Ann" with a null last name gives "Ann" and
     * two missing parts give ""; the result is never null.
     */
    public String getFullName()
    {
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName))
        {
            return firstName + " " + lastName;
        }
        if (!TextUtils.isEmpty(firstName))
        {
            return firstName;
        }
        else if (!TextUtils.isEmpty(lastName))
        {
            return lastName;
        }

        return "";
    }

    /**
     * Sets the name from one full-name text, the reverse of {@link #getFullName()}: the first word
     * is the first name, the rest the last name ("Ann Lee Smith" -> "Ann", "Lee Smith").
     */
    public void setFullName(String fullName)
    {
        // A null text is treated as empty, giving an empty first name (with language "en") and an
        // empty last name.
        String name = fullName == null ? "" : fullName.trim();
        int space = name.indexOf(' ');
        setFirstName(space < 0 ? name : name.substring(0, space));
        // The tail is trimmed again so extra inner spaces vanish: "Ann   Lee" gives "Ann" and
        // "Lee".
        setLastName(space < 0 ? "" : name.substring(space + 1).trim());
    }

    public int getGlobalId()
    {
        return globalId;
    }

    /** The user's id: the global id (isValid checks it). */
    public int getUserId()
    {
        return globalId;
    }

    @Nullable
    public String getLastName()
    {
        return lastName;
    }

    @Nullable
    public String getPictureUrl()
    {
        return picture_url;
    }

    public int getRfm()
    {
        return rfm;
    }

    /** The rider's credit balance: no parser here fills it for this user, so 0. */
    public double getBalance()
    {
        return 0;
    }

    /**
     * The primary company only while AppProfile holds an account item id; otherwise null, even for
     * a user with companies.
     */
    @Nullable
    public Company getActiveCompany()
    {
        return AppProfile.getInstance().hasAccountItemId() ? this.getPrimaryCompany() : null;
    }

    /**
     * With true, a primary company must exist, because Objects.requireNonNull throws
     * NullPointerException for a user with no companies. With false, null is returned when there
     * is no active company.
     */
    @Nullable
    public String getCompanyId(boolean isPrimaryCompanyRequired)
    {
        if (isPrimaryCompanyRequired)
        {
            return Objects.requireNonNull(getPrimaryCompany()).getEmployeeUuid();
        }
        else
        {
            return getActiveCompany() != null ? getActiveCompany().getEmployeeUuid() : null;
        }
    }

    /**
     * Reverse of setRfmByName. Every unlisted code (9, -1, and 0 before any set) reads as "new
     * rider", so an unrecognised name stored through setRfmByName comes back as "new rider".
     */
    public String getRfmName()
    {
        switch (this.getRfm())
        {
            case 1:
                return "platinum";
            case 2:
                return "gold";
            case 3:
                return "silver";
            case 4:
                return "occasional";
            case 5:
                return "oneTimer";
            case 6:
                return "new";
            case 7:
                return "inactive";
            case 8:
                return "churned";
            default:
                return "new rider";
        }
    }

    /**
     * True when any company allows placing orders; false for a null or empty list.
     */
    public boolean hasAnyVipCompany()
    {
        List<Company> companies = getCompanies();
        if (companies == null || companies.isEmpty())
        {
            return false;
        }

        for (Company company : companies)
        {
            if (company.isCanMakeOrders())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when getPrimaryCompany finds a company whose id is above 0; hasPrimaryCompany,
     * hasNoPrimaryCompany and hasMultipleCompanies build on this.
     */
    public boolean hasPrimaryCompanyId()
    {
        final Company company = getPrimaryCompany();
        return company != null && company.getId() > 0;
    }

    /**
     * True when any company allows the work-commute option; a null list gives false.
     */
    public boolean hasAnyCompanyFlag()
    {
        if (this.companies != null)
        {
            for (int i = 0; i < companies.size(); i++)
            {
                if (this.companies.get(i).isAbleToWorkCommute())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when the user is admin or finance in any company; each company's role needs a name set,
     * since isAdmin and isFinance compare against it.
     */
    public boolean hasAnyCompanyWithLimits()
    {
        if (this.companies != null)
        {
            for (int i = 0; i < companies.size(); i++)
            {
                if (this.companies.get(i).getCompanyRole().isAdmin()
                        || this.companies.get(i).getCompanyRole().isFinance())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when any company allows CWP login, unlike isCurrentCompanyEnabled, which looks only at
     * the active one.
     */
    public boolean hasAnyCompanyOption()
    {
        if (this.companies != null)
        {
            for (int i = 0; i < companies.size(); i++)
            {
                if (this.companies.get(i).isAbleToLoginCWP())
                {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasPrimaryCompany()
    {
        return hasPrimaryCompanyId();
    }

    /**
     * Same test as hasAnyVipCompany, but it skips null entries and companies whose id is not above
     * 0.
     */
    public boolean hasAnyVipCompanyWithId()
    {
        if (this.companies != null)
        {
            for (int i = 0; i < companies.size(); i++)
            {
                Company company = this.companies.get(i);
                if (company != null
                        && company.getId() > 0
                        && company.isCanMakeOrders())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when any company has isEccEnabled set; a null list gives false.
     */
    public boolean hasAnyCompanyMatch()
    {
        if (this.companies != null)
        {
            for (int i = 0; i < companies.size(); i++)
            {
                if (this.companies.get(i).isEccEnabled())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Needs both a primary company with a positive id and more than one entry in the list.
     */
    public boolean hasMultipleCompanies()
    {
        return this.hasPrimaryCompanyId() && this.getCompanies() != null && this.getCompanies().size() > 1;
    }

    public boolean hasNoPrimaryCompany()
    {
        return !hasPrimaryCompanyId();
    }

    /** The wallet balance the legacy ride service reloads. */
    private double walletBalance;

    public void setWalletBalance(double walletBalance)
    {
        this.walletBalance = walletBalance;
    }

    /** The user's kind for analytics: no answer parsed here carries one, so null. */
    public String getUserType() {
        return null;
    }

    // Whether the user may order at a fixed price (the pickup screen's restored fare mode holds only
    // then). No profile answer in this tree carries it; kept for the profile parser to fill.
    private boolean fixedPriceEnabled;

    public boolean isFixedPriceEnabled() {
        return fixedPriceEnabled;
    }

    public void setFixedPriceEnabled(boolean fixedPriceEnabled) {
        this.fixedPriceEnabled = fixedPriceEnabled;
    }

    // Whether the user's profile has the pickup screen's order buttons (shown only with the app's
    // Settings.isOrderButtonsEnabled as well). No profile answer in this tree carries it; kept for the
    // profile parser to fill, off until then (as fixedPriceEnabled).
    private boolean orderButtons;

    public boolean hasOrderButtons() {
        return orderButtons;
    }

    public void setOrderButtons(boolean orderButtons) {
        this.orderButtons = orderButtons;
    }
}
