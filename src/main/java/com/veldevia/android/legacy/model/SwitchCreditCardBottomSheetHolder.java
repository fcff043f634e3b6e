/*
 * Carries the title, subtitle and reason label for a bottom sheet about switching credit cards,
 * built from a SwitchCreditCardCommunicationResponse by buildFromResponse. The factory maps an
 * integer failure code to one group of title and subtitle getters and a fixed reason string.
 * Unlike AddCreditCardBottomSheetHolder, it stores no image URL, no button texts and no skip flag.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class SwitchCreditCardBottomSheetHolder implements Serializable
{
    public static final long serialVersionUID = 2533122189368890627L;

    public String mTitle;
    public String mSubTitle;
    public String mReason;

    public void setReason(String reason)
    {
        mReason = reason;
    }

    public void setSubTitle(String subTitle)
    {
        mSubTitle = subTitle;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public String getTitle()
    {
        return mTitle;
    }


    /**
     * Codes 1, 2, 3, 4 and 6 each select their own texts; there is no case 5, so code 5 falls to
     * the default and is labelled "error" here, while the add-card builder labels it "no_grace".
     */
    public static SwitchCreditCardBottomSheetHolder buildFromResponse(int failureReason, 
            SwitchCreditCardCommunicationResponse response)
    {
        SwitchCreditCardBottomSheetHolder bottomSheetHolder = new SwitchCreditCardBottomSheetHolder();

        switch (failureReason)
        {
            case 1:
                bottomSheetHolder.setTitle(response.getOnlyCreditCardTitle());
                bottomSheetHolder.setSubTitle(response.getOnlyCreditCardSubTitle());

                bottomSheetHolder.setReason("cc_only_payment_method");
                break;

            case 3:
                bottomSheetHolder.setTitle(response.getFixedFareTitle());
                bottomSheetHolder.setSubTitle(response.getFixedFareSubTitle());

                bottomSheetHolder.setReason("fixed_fare");

                break;

            case 2:
                bottomSheetHolder.setTitle(response.getFutureOrderTitle());
                bottomSheetHolder.setSubTitle(response.getFutureOrderSubTitle());

                bottomSheetHolder.setReason("future_order");

                break;

            case 6:
                bottomSheetHolder.setTitle(response.getCouponTitle());
                bottomSheetHolder.setSubTitle(response.getCouponSubTitle());

                bottomSheetHolder.setReason("coupon");
                break;

            case 4:
                bottomSheetHolder.setTitle(response.getInvalidCardTitle());
                bottomSheetHolder.setSubTitle(response.getInvalidCardSubTitle());

                bottomSheetHolder.setReason("invalid_card");
                break;

            // The default reuses the code 1 title and subtitle, so code 0, for example, carries
            // the same texts as code 1 and differs only in the reason "error".
            default:
                bottomSheetHolder.setTitle(response.getOnlyCreditCardTitle());
                bottomSheetHolder.setSubTitle(response.getOnlyCreditCardSubTitle());

                bottomSheetHolder.setReason("error");
                break;
        }
        return bottomSheetHolder;
    }

    public String getReason()
    {
        return mReason;
    }

    public String getSubTitle()
    {
        return mSubTitle;
    }
}
