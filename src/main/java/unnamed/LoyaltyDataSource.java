package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.useCases.loyalty.BuildLoyaltyShareBadgeUseCase;
import com.veldevia.android.legacy.useCases.loyalty.BuildLoyaltyShareBadgeUseCaseImpl;
import com.veldevia.android.legacy.useCases.loyalty.LoadLoyaltyStatusUseCase;
import com.veldevia.android.legacy.useCases.loyalty.LoadLoyaltyStatusUseCaseImpl;

/**
 * The legacy loyalty screen's data: the stored loyalty statuses (the app's loyalty table) and the
 * share image built from the badge.
 */
public class LoyaltyDataSource {

    /**
     * The current status with its neighbours in the stored list; hasChanged compares it with the
     * last tier the screen showed (selectedTierId -1: no change pending).
     */
    public LoadLoyaltyStatusUseCase.LoyaltyStatusResponse loadStatus(int tierId, int selectedTierId) {
        LoadLoyaltyStatusUseCase.LoyaltyStatusRequest request = new LoadLoyaltyStatusUseCase.LoyaltyStatusRequest();
        request.contentResolver = GettApplication.getContext().getContentResolver();
        request.tierId = tierId;
        request.selectedTierId = selectedTierId;
        return new LoadLoyaltyStatusUseCaseImpl().execute(request);
    }

    /** The share image: the badge drawn on the background with the two texts; null when it can't be written. */
    public Uri buildShareBadge(Bitmap background, Bitmap badge, String title, String subtitle) {
        BuildLoyaltyShareBadgeUseCase.BadgeParams params = new BuildLoyaltyShareBadgeUseCase.BadgeParams();
        params.original = background;
        params.logo = badge;
        params.title = title;
        params.subtitle = subtitle;
        return new BuildLoyaltyShareBadgeUseCaseImpl().execute(params).uri;
    }
}
