package com.veldevia.android.model;

import java.io.Serializable;

/**
 * The user's business (expense) ordering settings: whether rides may be ordered on the company's account, and the
 * business profile whose default comment such rides start with.
 */
public class BusinessSettings implements Serializable {

    private boolean expenseOrderEnabled;
    private BusinessProfile businessProfile = new BusinessProfile();

    public boolean isExpenseOrderEnabled() {
        return expenseOrderEnabled;
    }

    public void setExpenseOrderEnabled(boolean expenseOrderEnabled) {
        this.expenseOrderEnabled = expenseOrderEnabled;
    }

    public BusinessProfile getBusinessProfile() {
        return businessProfile;
    }

    public void setBusinessProfile(BusinessProfile businessProfile) {
        this.businessProfile = businessProfile;
    }

    /** The business profile of the user's company. */
    public static class BusinessProfile implements Serializable {

        private String defaultComment;

        public String getDefaultComment() {
            return defaultComment;
        }

        public void setDefaultComment(String defaultComment) {
            this.defaultComment = defaultComment;
        }
    }
}
