/*
 * Each call re-reads the stored invite info from Settings and pushes texts and images into the
 * page through a weak reference. onActivityCreated sets the fixed parts, picks exactly one share
 * button and then calls onResume, which refreshes only the code line. Both methods return early
 * when the page has been collected or no invite info is stored, so nothing is filled without
 * campaign data.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableString;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.InviteFriendsInfo;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * Fills the legacy invite page from the session's invite campaign: the rewards, the reward code,
 * the "learn more" title and the one share button (WhatsApp when it is installed, VK in Russia,
 * else Facebook, as the old invite page picks its buttons).
 */
public class InviteFriendsPresenterImpl implements InviteFriendsPresenter {

    /**
     * Held weakly so the presenter does not keep the page alive; every call fetches it again and
     * stops if get() returns null.
     */
    private final WeakReference<InviteFriendsView> viewRef;

    public InviteFriendsPresenterImpl(WeakReference<InviteFriendsView> viewRef) {
        this.viewRef = viewRef;
    }

    @Override
    public void onActivityCreated(Context context) {
        InviteFriendsView view = viewRef.get();
        InviteFriendsInfo info = Settings.getInstance().getInviteFriendsInfo();
        if (view == null || info == null) {
            return;
        }
        String currency = Settings.getInstance().getCurrencySymbol();
        view.setTopImage(R.drawable.illustration_invite_friends);
        // Both rewards are formatted with the same currency symbol and without decimals, and are
        // passed in the order invitee reward, then inviter reward.
        view.setInviteText(context.getString(R.string.InviteFriends_Subtitle2,
                StringUtils.buildIntegerPriceWithCurrency(info.getInviteeReward(), currency, false),
                StringUtils.buildIntegerPriceWithCurrency(info.getInviterReward(), currency, false)));
        view.setInviteSmsText(context.getString(R.string.Invite_Friends));
        view.setInfoText(info.getLearnMoreTitle() != null ? info.getLearnMoreTitle()
                : context.getString(R.string.InviteFriends_learnMore_Title));
        // The order of these checks picks the button: an installed WhatsApp wins even in Russia.
        // Each bind call must match the icon set just above it, because the host turns primary,
        // secondary and tertiary clicks into WhatsApp, Facebook and VK shares.
        if (isInstalled(context, "com.whatsapp")) {
            view.setShareButton(R.drawable.ic_share_whatsapp_circle, context.getString(R.string.InviteFriends_WhatsApp_Title));
            view.bindPrimaryShareClick();
        } else if (Settings.getInstance().isRussia()) {
            view.setShareButton(R.drawable.ic_vkontakte_share, context.getString(R.string.InviteFriends_VKontakte_Title));
            view.bindTertiaryShareClick();
        } else {
            view.setShareButton(R.drawable.ic_facebook_share, context.getString(R.string.InviteFriends_Facebook_Title));
            view.bindSecondaryShareClick();
        }
        // Fills the code line on creation as well, so it shows before the first resume.
        onResume(context);
    }

    /** The reward code may have come in meanwhile: it is shown again. */
    @Override
    public void onResume(Context context) {
        InviteFriendsView view = viewRef.get();
        InviteFriendsInfo info = Settings.getInstance().getInviteFriendsInfo();
        if (view == null || info == null) {
            return;
        }
        // getString formats through String.format, which would print a null code as the text
        // "null"; an empty string leaves that spot blank instead.
        String code = info.getRewardCouponCode() != null ? info.getRewardCouponCode() : "";
        view.setShareCodeText(new SpannableString(context.getString(R.string.InviteFriends_CodeTemplate, code)));
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only for the basic package info; a NameNotFoundException is the "not
            // installed" answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
