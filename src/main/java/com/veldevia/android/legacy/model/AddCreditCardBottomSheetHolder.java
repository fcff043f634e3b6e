/*
 * Carries the texts, image URL and reason label for a bottom sheet that asks the user to add a
 * credit card, and is Serializable so the whole object can be stored or passed as one value.
 * buildFromResponse fills it from a communication response in two steps. It copies the button
 * texts first. Then an integer failure code picks which group of title, subtitle and image getters
 * to read and which reason label to record. Getters return the stored fields unchanged, so any
 * field the chosen branch leaves unset stays null.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class AddCreditCardBottomSheetHolder implements Serializable
{
    public static final long serialVersionUID = 2533122189368890627L;
    
    public String mAddButtonText;
    public String mImageUrl;
    public String mSubTitle;
    public String mTitle;
    public String mCancelButtonText;
    /**
     * Fixed label naming which branch of buildFromResponse filled this holder: one of "no_grace",
     * "cc_only_payment_method", "fixed_fare", "future_order", "coupon", "invalid_card" or "error".
     */
    public String mReason;
    
    /**
     * Stays false unless buildFromResponse takes the coupon branch; the field shares its name with
     * the isSkip() getter, which Java allows because fields and methods live in separate
     * namespaces.
     */
    public boolean isSkip = false;

    public void setAddButtonText(String addButtonText)
    {
        mAddButtonText = addButtonText;
    }

    public String getAddButtonText()
    {
        return mAddButtonText;
    }

    public void setImageUrl(String imageUrl)
    {
        mImageUrl = imageUrl;
    }

    public String getImageUrl()
    {
        return mImageUrl;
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

    public boolean isSkip()
    {
        return isSkip;
    }

    public void setSkip(boolean skip)
    {
        isSkip = skip;
    }

    public void setCancelButtonText(String cancelButtonText)
    {
        mCancelButtonText = cancelButtonText;
    }

    public String getCancelButtonText()
    {
        return mCancelButtonText;
    }

    public void setReason(String reason)
    {
        mReason = reason;
    }

    public String getReason()
    {
        return mReason;
    }

    public String getSubTitle()
    {
        return mSubTitle;
    }

    public static AddCreditCardBottomSheetHolder buildFromResponse(int failureReason, AddCreditCardCommunicationResponse response)
    {
        AddCreditCardBottomSheetHolder bottomSheetHolder = new AddCreditCardBottomSheetHolder();

        bottomSheetHolder.setAddButtonText(response.getAddButtonText());
        // The cancel text is set before the switch so the coupon branch can overwrite it; every
        // other code keeps this general value.
        bottomSheetHolder.setCancelButtonText(response.getCancelButtonText());

        switch (failureReason)
        {
            case 5:
                bottomSheetHolder.setTitle(response.getNoGraceTitle());
                bottomSheetHolder.setSubTitle(response.getNoGraceSubTitle());
                bottomSheetHolder.setImageUrl(response.getNoGraceImageUrl());

                bottomSheetHolder.setReason("no_grace");
                break;

            case 1:
                bottomSheetHolder.setTitle(response.getOnlyCreditCardTitle());
                bottomSheetHolder.setSubTitle(response.getOnlyCreditCardSubTitle());
                bottomSheetHolder.setImageUrl(response.getOnlyCreditCardImageUrl());

                bottomSheetHolder.setReason("cc_only_payment_method");

                break;

            case 3:
                bottomSheetHolder.setTitle(response.getFixedFareTitle());
                bottomSheetHolder.setSubTitle(response.getFixedFareSubTitle());
                bottomSheetHolder.setImageUrl(response.getFixedFareImageUrl());

                bottomSheetHolder.setReason("fixed_fare");

                break;

            case 2:
                bottomSheetHolder.setTitle(response.getFutureOrderTitle());
                bottomSheetHolder.setSubTitle(response.getFutureOrderSubTitle());
                bottomSheetHolder.setImageUrl(response.getFutureOrderImageUrl());

                bottomSheetHolder.setReason("future_order");

                break;

            case 6:
                bottomSheetHolder.setTitle(response.getCouponTitle());
                bottomSheetHolder.setSubTitle(response.getCouponSubTitle());
                bottomSheetHolder.setImageUrl(response.getCouponImageUrl());
                // Replaces the general cancel text set above, so for code 6 the sheet carries the
                // coupon-specific cancel label instead.
                bottomSheetHolder.setCancelButtonText(response.getCouponCancelButtonText());

                bottomSheetHolder.setReason("coupon");
                bottomSheetHolder.setSkip(true);
                break;

            case 4:
                bottomSheetHolder.setTitle(response.getInvalidCardTitle());
                bottomSheetHolder.setSubTitle(response.getInvalidCardSubTitle());
                bottomSheetHolder.setImageUrl(response.getInvalidCardImageUrl());

                bottomSheetHolder.setReason("invalid_card");
                break;

            // Any code outside 1 to 6, for example 0 or 7, gets the same texts and image as code 1
            // but records "error" as the reason, so only the label tells the two apart.
            default:
                bottomSheetHolder.setTitle(response.getOnlyCreditCardTitle());
                bottomSheetHolder.setSubTitle(response.getOnlyCreditCardSubTitle());
                bottomSheetHolder.setImageUrl(response.getOnlyCreditCardImageUrl());

                bottomSheetHolder.setReason("error");

                break;
        }
        return bottomSheetHolder;
    }
}
