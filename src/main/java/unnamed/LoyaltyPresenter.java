package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import com.veldevia.android.legacy.useCases.loyalty.LoadLoyaltyStatusUseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the legacy loyalty screen from the stored loyalty statuses: the current status, badge and
 * points to the next status, the rewards road (stepping up from the status before when the status
 * changed since the screen last showed it, as the old screen's congratulation mode), the share
 * channels and the FAQ sheet.
 */
public class LoyaltyPresenter {

    private final LoyaltyView view;
    private final LoyaltyDataSource dataSource;
    private LoadLoyaltyStatusUseCase.LoyaltyStatusResponse response;

    /**
     * The helpers, settings and profile holder the screen hands over are not needed here: the
     * statuses come from the data source and the last shown status is kept in AppProfile.
     */
    public LoyaltyPresenter(LoyaltyView view, BetaUtils betaUtils, LoyaltyDataSource dataSource, Settings settings,
                            AppHolder appHolder, AnalyticsTracker tracker) {
        this.view = view;
        this.dataSource = dataSource;
    }

    public void onCreate() {
        view.setupToolbar();

        AppProfile profile = AppProfile.getInstance();
        response = dataSource.loadStatus(profile.getLoyaltyLastKnownStatusId(), profile.getPendingLoyaltyStatus());
        // Nothing stored to show
        if (response.responseStatus != ServerUseCase.ResponseStatus.SUCCEED) {
            view.goBack();
            return;
        }

        LoyaltyStatus current = response.currentStatus;
        List<LoyaltyStatus> statuses = response.statusList;
        view.setStatus(current.getName(), current.getPoints());
        view.loadBadge(current.getImageUrl());

        view.setPointsNextLevelVisible(!response.isLastStatus);
        if (!response.isLastStatus) {
            view.setPointsNextLevelText(view.getPointsText(current.pointsToNextStatus(statuses)));
        }

        boolean congratulations = response.hasChanged;
        view.setCongratulationsVisible(congratulations);
        // The FAQ is offered only when no congratulations are shown
        view.setMenuVisible(!congratulations);
        int index = current.indexIn(statuses);
        if (congratulations) {
            view.applyCongratulationsBackground();
            view.setCongratulationsText(current.getName(), current.getBenefitText());
            view.showRewards(statuses, Math.max(index - 1, 0), true);
        } else {
            view.applyDefaultBackground();
            view.showRewards(statuses, index, false);
        }

        view.setShareVisible(!congratulations);
        view.setShareLayoutVisible(congratulations);
        List<Enums.LoyaltyShareChannel> channels = new ArrayList<>();
        if (AppHelper.isPackageInstalled("com.whatsapp")) {
            channels.add(Enums.LoyaltyShareChannel.WHATSAPP);
        }
        channels.add(Enums.LoyaltyShareChannel.NATIVE_SHARE);
        view.showShareChannels(channels);

        // Shown once: the next visit compares with this status
        profile.setLoyaltyLastKnownStatusId(current.getTierId());
        profile.setPendingLoyaltyStatus(-1);
    }

    /** Shares the badge drawn on the share background, with the status's share text. */
    public void onShareClicked(Enums.LoyaltyShareChannel channel) {
        Bitmap badge = view.getBadgeBitmap();
        // Nothing to share before the badge has loaded
        if (response == null || response.currentStatus == null || badge == null) {
            return;
        }
        LoyaltyStatus current = response.currentStatus;
        Uri uri = dataSource.buildShareBadge(view.loadShareBackground(LocaleUtils.isRtl()), badge,
                current.getName().toUpperCase(), view.getPointsText(current.getPoints()));
        if (uri == null) {
            return;
        }
        if (channel == Enums.LoyaltyShareChannel.WHATSAPP) {
            view.shareToWhatsApp(uri, current.getShareText());
        } else {
            view.shareContent(uri, current.getName(), current.getShareText(), "Choose your way");
        }
    }

    /** The FAQ sheet: what each status gives. No FAQ texts are parsed here, so the statuses' benefit texts. */
    public void onFaqClicked(FragmentManager fragmentManager) {
        List<String> benefits = new ArrayList<>();
        if (response != null && response.statusList != null) {
            for (LoyaltyStatus status : response.statusList) {
                if (!TextUtils.isEmpty(status.getBenefitText())) {
                    benefits.add(status.getBenefitText());
                }
            }
        }
        Context context = GettApplication.getContext();
        view.showMoreInfo(new MoreInfoBottomSheetEntity(context.getString(R.string.loyalty_menu_faq), benefits, null,
                context.getString(R.string.general_pop_up_dialog_btn_ok), true, 0, null));
    }

    public void onBackClicked() {
        view.goBack();
    }
}
