package com.veldevia.android.model.deeplink;

/**
 * Class describes division and order type data received via deeplink
 */
public class ViewDeepLinkData extends BaseDeepLinkData {

    private int mDivisionId;
    private String mOrderType;

    public ViewDeepLinkData(int divisionId, String orderType) {
        mDivisionId = divisionId;
        mOrderType = orderType;
    }

    public int getDivisionId() {
        return mDivisionId;
    }

    public boolean isBusiness(){
        // True only for "business" in any letter case; a null or any other order type gives false.
        return "business".equalsIgnoreCase(mOrderType);
    }
}
