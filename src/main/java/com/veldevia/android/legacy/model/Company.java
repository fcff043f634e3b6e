/*
 * Serializable company account filled field by field through setters and read through getters.
 * Some checks are derived rather than stored. isSuspended and hasCardIssue compare the raw status
 * and suspension-reason strings, ignoring case, with the enums' values. isCostLimitEnabled and
 * isWithinQuota read the CostLimits object. isFirstCompany compares this company's id with the
 * first company of the user held in Settings.
 */
package com.veldevia.android.legacy.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.company.CompanyAdministrator;
import com.veldevia.android.legacy.model.company.CompanyContact;
import com.veldevia.android.legacy.model.company.CompanyRole;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.model.CostLimits;

import java.io.Serializable;
import java.util.List;

public class Company implements Serializable {

    private static final long serialVersionUID = 5313648624092763951L;

    private boolean ableToLoginCWP;
    private boolean ableToWorkCommute;
    @Nullable
    private String allowedRidingHours;
    private double balance;
    private String businessEmail;
    private boolean canMakeOrders;
    private boolean canOrderForSomeoneElse;
    private CompanyAdministrator companyAdministrator;
    private CompanyContact companyContact;
    private CompanyRole companyRole;
    private String companyWebUrl;
    private CostLimits costLimits;
    @Nullable
    private String department;
    private boolean eccEnabled;
    private String employeeUuid;
    private long expiryDate;
    private boolean showExpiryDate;
    private int id;
    private boolean monthlyExpense;
    private int monthlyExpenseQuota;
    @Nullable
    private String name;
    private List<String> paymentTypes;
    @Nullable
    private String specDriverInstructions;
    /**
     * The status is kept as raw text, so values outside Status are kept too; only "suspended", in
     * any case, makes isSuspended true.
     */
    private String status;
    @Nullable
    private String suspensionReason;
    private String uuid;

    /**
     * Each constant carries the string it is matched against; the company stores that string, not
     * the constant.
     */
    public enum Status {
        ACTIVE("active"),
        SUSPENDED("suspended");

        String value;

        Status(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Only these two reasons make hasCardIssue true, and only while the company is suspended.
     */
    public enum SuspensionReason {
        MISSING_CARD("missing_card"),
        EXPIRED_CARD("expired_card");

        String value;

        SuspensionReason(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public boolean isShowExpiryDate() {
        return showExpiryDate;
    }

    public boolean isSuspended() {
        // A null status gives false; "SUSPENDED" gives true because case is ignored.
        return getStatus() != null && getStatus().equalsIgnoreCase(Status.SUSPENDED.getValue());
    }

    public void setAbleToLoginCWP(boolean ableToLoginCWP) {
        this.ableToLoginCWP = ableToLoginCWP;
    }

    public void setAbleToWorkCommute(boolean ableToWorkCommute) {
        this.ableToWorkCommute = ableToWorkCommute;
    }

    public void setAllowedRidingHours(String allowedRidingHours) {
        this.allowedRidingHours = allowedRidingHours;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setBusinessEmail(String businessEmail) {
        this.businessEmail = businessEmail;
    }

    public void setCanMakeOrders(boolean canMakeOrders) {
        this.canMakeOrders = canMakeOrders;
    }

    public void setCanOrderForSomeoneElse(boolean canOrderForSomeoneElse) {
        this.canOrderForSomeoneElse = canOrderForSomeoneElse;
    }

    public void setCompanyAdministrator(CompanyAdministrator companyAdministrator) {
        this.companyAdministrator = companyAdministrator;
    }

    public void setCompanyContact(CompanyContact companyContact) {
        this.companyContact = companyContact;
    }

    public void setCompanyRole(CompanyRole companyRole) {
        this.companyRole = companyRole;
    }

    public void setCompanyWebUrl(String companyWebUrl) {
        this.companyWebUrl = companyWebUrl;
    }

    public void setCostLimits(CostLimits costLimits) {
        this.costLimits = costLimits;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEccEnabled(boolean eccEnabled) {
        this.eccEnabled = eccEnabled;
    }

    public void setEmployeeUuid(String employeeUuid) {
        this.employeeUuid = employeeUuid;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMonthlyExpense(boolean monthlyExpense) {
        this.monthlyExpense = monthlyExpense;
    }

    public void setMonthlyExpenseQuota(int monthlyExpenseQuota) {
        this.monthlyExpenseQuota = monthlyExpenseQuota;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The list passed in is stored itself, so later changes to it show through getPaymentTypes.
     */
    public void setPaymentTypes(List<String> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public void setShowExpiryDate(boolean showExpiryDate) {
        this.showExpiryDate = showExpiryDate;
    }

    public void setSpecDriverInstructions(String specDriverInstructions) {
        this.specDriverInstructions = specDriverInstructions;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Nullable
    public String getAllowedRidingHours() {
        return allowedRidingHours;
    }

    public void setSuspensionReason(String suspensionReason) {
        this.suspensionReason = suspensionReason;
    }

    public double getBalance() {
        return balance;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBusinessEmail() {
        return businessEmail;
    }

    public CompanyAdministrator getCompanyAdministrator() {
        return companyAdministrator;
    }

    public CompanyContact getCompanyContact() {
        return companyContact;
    }

    public CompanyRole getCompanyRole() {
        return companyRole;
    }

    public String getCompanyWebUrl() {
        return companyWebUrl;
    }

    public CostLimits getCostLimits() {
        return costLimits;
    }

    @Nullable
    public String getDepartment() {
        return department;
    }

    public String getEmployeeUuid() {
        return employeeUuid;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public int getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @NonNull
    public String getNonNullName() {
        // Returns "" in place of a null name, so callers can use the result without a null check.
        if (name != null) {
            return name;
        }
        return "";
    }

    @Nullable
    public String getSpecDriverInstructions() {
        return specDriverInstructions;
    }

    public String getStatus() {
        return status;
    }

    @Nullable
    public String getSuspensionReason() {
        return suspensionReason;
    }

    public String getUuid() {
        return uuid;
    }

    /** The company's monthly expense quota (its monthlyExpenseQuota field). */
    public int getMonthlyExpenseQuota() {
        return monthlyExpenseQuota;
    }

    public boolean isMonthlyExpense() {
        return monthlyExpense;
    }

    public boolean isAbleToLoginCWP() {
        return ableToLoginCWP;
    }

    public boolean isAbleToWorkCommute() {
        return ableToWorkCommute;
    }

    public boolean isCanMakeOrders() {
        return canMakeOrders;
    }

    public boolean isCanOrderForSomeoneElse() {
        return canOrderForSomeoneElse;
    }

    public boolean isEccEnabled() {
        return eccEnabled;
    }

    /**
     * @return true if this company is first company in the list of companies
     */
    public boolean isFirstCompany() {
        // Reads the user's company list, so the result depends on Settings, not on this object
        // alone. The user settings' user must be non-null.
        List<Company> companies = Settings.getUserSettings().getUser().getCompanies();
        // Only ids are compared, so another Company object with the same id also counts as first;
        // a null or empty list gives false.
        return companies != null && !companies.isEmpty() && companies.get(0).id == id;
    }

    /**
     * Valid suspension reason causing problems with payments
     *
     * @return true if there is some valid suspension reason.
     */
    public boolean hasCardIssue() {
        // Status "suspended" with reason "EXPIRED_CARD" gives true; status "active" with reason
        // "missing_card" gives false, as does a suspension for any other reason.
        return isSuspended() && getSuspensionReason() != null &&
                (getSuspensionReason().equalsIgnoreCase(SuspensionReason.MISSING_CARD.getValue())
                        || getSuspensionReason().equalsIgnoreCase(SuspensionReason.EXPIRED_CARD.getValue()));
    }

    /** Whether the company limits what its riders spend: it has cost limits. */
    public boolean isCostLimitEnabled() {
        return costLimits != null;
    }

    /**
     * Whether the company's riders are still within their spending quota: no cost limits, unlimited
     * ones, or less spent than the limit.
     */
    public boolean isWithinQuota() {
        // The null test comes first so the later calls are never made on null; the comparison is
        // strict, so spending equal to the limit is outside the quota.
        return costLimits == null || costLimits.isUnlimited() || costLimits.spent() < costLimits.getLimit();
    }

    // The business account's default reference, which a ride on it starts with. No company answer in
    // this tree carries it; kept for the company parser to fill.
    private String defaultReference;

    public String getDefaultReference() {
        return defaultReference;
    }

    /**
     * The value is stored as given, null included.
     */
    public void setDefaultReference(String defaultReference) {
        this.defaultReference = defaultReference;
    }
}
