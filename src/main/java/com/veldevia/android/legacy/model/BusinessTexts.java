package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Server texts of the business account on the payment settings screen ("business_texts" of the
 * session answer); a text not sent is empty.
 */
public class BusinessTexts implements Serializable {

    private static final long serialVersionUID = 1L;

    private String promoTitle;
    private String promoDescription;
    private String deleteCardCompanyText;

    public String getPromoTitle() {
        return promoTitle != null ? promoTitle : "";
    }

    public String getPromoDescription() {
        return promoDescription != null ? promoDescription : "";
    }

    public String getDeleteCardCompanyText() {
        return deleteCardCompanyText != null ? deleteCardCompanyText : "";
    }
}
