/*
 * Builds the share link locally, with no server call: five values are comma-joined, Base64-encoded
 * and appended straight onto baseUrl.
 */
package com.veldevia.android.legacy.useCases.loyalty;

import android.text.TextUtils;

import unnamed.Base64Utils;

public class BuildLoyaltyShareFBLinkUseCaseImpl implements BuildLoyaltyShareFBLinkUseCase {

    @Override
    public LoyaltyShareLinkResponse execute(LoyaltyShareLinkRequest rqst) {

        LoyaltyShareLinkResponse response = new LoyaltyShareLinkResponse();

        // loyaltyStatus must be non-null; for example, fields "u", "S", "b", tier 2 and "c" join
        // to "u,S,b,2,c".
        String infoStr = TextUtils.join(",", new String[]{
                rqst.userName,
                rqst.loyaltyStatus.getName(),
                rqst.loyaltyStatus.getBenefitText(),
                String.valueOf(rqst.loyaltyStatus.getTierId()),
                rqst.code
        });
        // getBytes() uses the platform default charset.
        String encodedInfo = Base64Utils.encode(infoStr.getBytes());
        String url = rqst.baseUrl + encodedInfo;
        response.link = url;

        return response;
    }
}
