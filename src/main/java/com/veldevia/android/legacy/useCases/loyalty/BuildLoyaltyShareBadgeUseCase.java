/*
 * Declares a use case that takes a source bitmap, a logo, a title and a subtitle and returns a Uri
 * to the built badge image.
 */
package com.veldevia.android.legacy.useCases.loyalty;

import android.graphics.Bitmap;
import android.net.Uri;

import unnamed.UseCase;

public interface BuildLoyaltyShareBadgeUseCase extends UseCase<BuildLoyaltyShareBadgeUseCase.BadgeParams, BuildLoyaltyShareBadgeUseCase.BadgeResult> {
    class BadgeParams{
        public Bitmap original;
        public Bitmap logo;
        public String title;
        public String subtitle;
    }
    class BadgeResult{
        public Uri uri;
    }
}
