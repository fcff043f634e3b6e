/*
 * Declares the input and output of building a share link from a user's loyalty status, a code and
 * a base URL; neither type extends the server base types.
 */
package com.veldevia.android.legacy.useCases.loyalty;

import com.veldevia.android.legacy.model.LoyaltyStatus;

import unnamed.UseCase;

public interface BuildLoyaltyShareFBLinkUseCase
        extends UseCase<BuildLoyaltyShareFBLinkUseCase.LoyaltyShareLinkRequest, BuildLoyaltyShareFBLinkUseCase.LoyaltyShareLinkResponse> {


    class LoyaltyShareLinkRequest {
        public String userName;
        public LoyaltyStatus loyaltyStatus;
        public String code;
        public String baseUrl;
    }


    class LoyaltyShareLinkResponse {
        public String link;
    }
}
