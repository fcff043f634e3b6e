package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity;

import java.util.List;

/**
 * The legacy loyalty screen as its presenter (LoyaltyPresenter) drives it: the status, badge and
 * points texts, the congratulations look, the rewards road, the share channels and the FAQ sheet.
 */
public interface LoyaltyView {

    void setupToolbar();

    void goBack();

    Bitmap getBadgeBitmap();

    void setCongratulationsText(String shortText, String longText);

    void setCongratulationsVisible(boolean visible);

    void setStatus(String status, int points);

    void setShareVisible(boolean visible);

    void setShareLayoutVisible(boolean visible);

    void setPointsNextLevelText(String text);

    void setPointsNextLevelVisible(boolean visible);

    String getPointsText(int points);

    void applyCongratulationsBackground();

    void applyDefaultBackground();

    void showShareChannels(List<Enums.LoyaltyShareChannel> channels);

    void loadBadge(String imageUrl);

    void shareToWhatsApp(Uri imageUri, String contentText);

    void shareContent(Uri imageUri, String extraSubject, String extraText, String contentTitle);

    Bitmap loadShareBackground(boolean rtl);

    void showRewards(List<LoyaltyStatus> statuses, int selectedPosition, boolean centerSelection);

    void showMoreInfo(MoreInfoBottomSheetEntity info);

    void setMenuVisible(boolean visible);
}
