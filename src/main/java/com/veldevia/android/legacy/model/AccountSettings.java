package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The account settings of the session answer ("account_settings", read by Gson with snake_case
 * keys): whether the user orders in company mode, the company selected for it (null when none),
 * whether company billing is enabled and whether the account switcher is shown.
 */
public class AccountSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isCompanyMode;
    private Company selectedCompany;
    private boolean isCompanyBillingEnabled;
    private boolean isAccountSwitcherEnabled;

    public boolean isCompanyMode() {
        return isCompanyMode;
    }

    public Company getSelectedCompany() {
        return selectedCompany;
    }

    public boolean isCompanyBillingEnabled() {
        return isCompanyBillingEnabled;
    }

    public boolean isAccountSwitcherEnabled() {
        return isAccountSwitcherEnabled;
    }
}
