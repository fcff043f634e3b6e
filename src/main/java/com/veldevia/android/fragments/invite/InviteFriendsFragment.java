/*
 * Builds the invite-friends screen: onActivityCreated fills the subtitle, coupon code and coin
 * amount from the Settings singleton, starts a self-repeating pulse on the invite button and
 * routes each share button to the hosting activity's IInviteFriends callback. If Settings has no
 * reward coupon code, a loader fetches the invite info, stores it in Settings and rebuilds the
 * options menu. The pending-reward menu button appears only once displayPendingReward is set and
 * pendingRewards has a value from updatePendingRewards. The retained instance keeps those fields
 * across configuration changes, while the pulse is stopped with each destroyed view.
 */
package com.veldevia.android.fragments.invite;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.legacy.controls.FrameLayoutWithTextView;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.loaders.InviteFriendsInfoLoader;
import com.veldevia.android.model.InviteFriendsInfo;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.PendingInviteListHolder;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.StringUtils;
import com.hardsoftstudio.real.textview.views.RealTextView;

public class InviteFriendsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoaderResponse> {

    /**
     * Hosting activity, set in onAttach; every button click and the error dialog's OK button go
     * through it.
     */
    private IInviteFriends callback;
    /**
     * Kept only so onDestroyView can stop the pulse, which otherwise restarts itself forever.
     */
    private AnimatorSet inviteButtonPulseAnim;
    /**
     * Formatted pending-reward text for the menu button; set from outside through
     * updatePendingRewards and replaced in onCreateOptionsMenu by the cached pending list's total
     * when that list has users.
     */
    private String pendingRewards;
    /**
     * Set once a reward coupon code is known; together with a non-null pendingRewards it makes
     * onCreateOptionsMenu add the pending button.
     */
    private boolean displayPendingReward;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing at attach time means later callback calls never run into an activity without the
        // interface.
        if (!(activity instanceof IInviteFriends)) {
            throw new RuntimeException("Parent activity must implement IInviteFriends interface");
        }

        callback = (IInviteFriends) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu flag makes onCreateOptionsMenu run, which sets the title and may add
        // the pending button; retaining the instance keeps the fields across rotation, while the
        // view is rebuilt and onActivityCreated runs again.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invite_friends_fragment, container, false);
    }

    /**
     * Execute initial layout preparation
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Reward amount as a whole number with the coupon currency; the same text fills both
        // placeholders of the subtitle string.
        final String rewardAmount = StringUtils.buildIntegerPriceWithCurrency(Settings.getInstance().getInviteFriends().getRewardAmount(), Settings.getInstance().getCouponCurrency(), false);

        // Prepare line subtitle
        final FrameLayoutWithTextView sub = (FrameLayoutWithTextView) getView().findViewById(R.id.lbl_subtitle);
        sub.setText(getString(R.string.InviteFriends_Subtitle2, rewardAmount, rewardAmount));

        // Set a message for the RU mode.
        if (Settings.getInstance().isRussia()) {
            sub.append(getString(R.string.InviteFriends_Note_RU));
        }

        // Show reward coupon code
        updateRewardCouponCode();

        // Setup invite button
        final View btnInvite = getView().findViewById(R.id.lbl_invite);
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOpenContactList();
            }
        });

        // Repeating pulse animation for the invite button
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(btnInvite, "scaleX", 1, 1.05f);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each pass lasts 100 ms; REVERSE with 3 repeats gives four passes (1 to 1.05, back, up,
        // back), so the button ends at its normal size after 400 ms.
        scaleX.setDuration(100);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setRepeatCount(3);

        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(btnInvite, "scaleY", 1, 1.05f);
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleY.setDuration(100);
        scaleY.setRepeatCount(3);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);

        final AnimatorSet sendButtonScaleAnimSet = new AnimatorSet();
        sendButtonScaleAnimSet.playTogether(scaleX, scaleY);

        // Only the first pulse waits 500 ms; the end listener replaces this delay.
        sendButtonScaleAnimSet.setStartDelay(500);
        sendButtonScaleAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Every end restarts the set after 10 s, so the pulse repeats about every 10.4 s
                // until onDestroyView removes this listener.
                sendButtonScaleAnimSet.setStartDelay(10000);
                sendButtonScaleAnimSet.start();
            }
        });

        sendButtonScaleAnimSet.start();
        inviteButtonPulseAnim = sendButtonScaleAnimSet;

        // ---Facebook Post---

        getView().findViewById(R.id.btn_share_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFacebookShare();
            }
        });

        // ---Google Plus---
        final TextView shareGPlusVK = (TextView) getView().findViewById(R.id.btn_share_google);

        // In Russia mode this button becomes the VK share, otherwise the Google share; the click
        // handler reads the same flag again at click time.
        if (Settings.getInstance().isRussia()) {
            shareGPlusVK.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_vkontakte_share, 0, 0);
            shareGPlusVK.setText(R.string.InviteFriends_VKontakte_Title);
        } else {
            shareGPlusVK.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_google_share, 0, 0);
            shareGPlusVK.setText(R.string.InviteFriends_GooglePlus_Title);
        }

        shareGPlusVK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Settings.getInstance().isRussia()) {
                    callback.onVkShare();
                }
                else {
                    callback.onGoogleShare();
                }
            }
        });

        // ---WhatsApp---
        final TextView shareWhatsAppGPlus = (TextView) getView().findViewById(R.id.btn_share_whatsapp);
        // The installed package decides this button: its own share when present; otherwise in
        // Russia mode it takes over the Google share that the previous button gave up to VK;
        // otherwise it is hidden.
        boolean whatsAppExist = DeviceUtils.isAppPackageExist("com.whatsapp");

        if (whatsAppExist) {

            shareWhatsAppGPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onWhatsAppShare();
                }
            });
        }
        else if (Settings.getInstance().isRussia()) {

            shareWhatsAppGPlus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_google_share, 0, 0);
            shareWhatsAppGPlus.setText(R.string.InviteFriends_GooglePlus_Title);

            shareWhatsAppGPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onGoogleShare();
                }
            });
        }
        else {
            shareWhatsAppGPlus.setVisibility(View.GONE);
        }

        // ---Other---
        getView().findViewById(R.id.btn_share_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNativeShare();
            }
        });

        // Setup all coin elements
        setCoinText(getView().findViewById(R.id.group_coin));

        // If a reward coupon code is already known, shows pending reward button in action bar menu.
        if (!TextUtils.isEmpty(Settings.getInstance().getInviteFriends().getRewardCouponCode())) {
            // A known code means the invite info was already fetched, so no loader is started;
            // only without a code does loader 0 query the server.
            setDisplayPendingReward(true);
        } else {
            // If reward coupon code is not set, retrieves it from server side
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before cancel because cancel fires onAnimationEnd, whose listener
        // would otherwise start the set again on a view that is going away.
        if (inviteButtonPulseAnim != null) {
            inviteButtonPulseAnim.removeAllListeners();
            inviteButtonPulseAnim.cancel();
            inviteButtonPulseAnim = null;
        }
        super.onDestroyView();
    }

    /**
     * Creates the menu. If pending rewards are to be displayed, shows invite friends pending list button
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Set title in action bar.
        final ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        supportActionBar.setTitle(R.string.InviteFriends_Title);

        // Both checks are needed: the flag is set as soon as a coupon code exists, but the label
        // text only arrives through updatePendingRewards.
        if (displayPendingReward && pendingRewards != null) {

            // Group 1 with id Menu.FIRST + 21; the item shows a custom action view whose inner
            // TextView carries the amount.
            final MenuItem pendingItem = menu.add(1, Menu.FIRST + 21, 0, R.string.InviteFriends_Title);

            pendingItem.setIcon(R.drawable.ic_pending);

            MenuItemCompat.setActionView(pendingItem, R.layout.actionbar_custom_view_pending);
            MenuItemCompat.setShowAsAction(pendingItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

            TextView textView = ((TextView) MenuItemCompat.getActionView(pendingItem).findViewById(R.id.btn_pending));

            final PendingInviteListHolder cachedHolder = AppProfile.getInstance().loadPendingListHolder();

            // A cached pending list with users overrides pendingRewards with its own total,
            // formatted like the subtitle amount; a missing or empty list keeps the value passed
            // in.
            if (cachedHolder != null && !cachedHolder.getUsers().isEmpty()) {

                pendingRewards = StringUtils.buildIntegerPriceWithCurrency(cachedHolder.getPendingReward(), Settings.getInstance().getCouponCurrency(), false);
            }

            textView.setText(pendingRewards);

            MenuItemCompat.getActionView(pendingItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event gets the cached total, or 0 when there is no cached list
                    // with users.
                    ClientEvents.getInstance().eventInviteFriendsPendingInviteClicked((cachedHolder != null && !cachedHolder.getUsers().isEmpty()) ? cachedHolder.getPendingReward() : 0);
                    callback.onOpenPendingList();
                }
            });
        }
    }

    /**
     * Show/Update reward coupon code on screen.
     */
    public void updateRewardCouponCode() {

        // Show coupon code
        final TextView code = (TextView) getView().findViewById(R.id.lbl_code);
        final String couponCode = Settings.getInstance().getInviteFriends().getRewardCouponCode();
        final String msg = getString(R.string.InviteFriends_CodeTemplate, couponCode);

        // Only the coupon code inside the message is styled black, bold and sans-serif; the rest
        // of the template keeps the view's style.
        code.setText(StringUtils.applyTextColorAndWeightStyle(getActivity(), msg, couponCode, android.R.color.black, "sans-serif", Typeface.BOLD));

        // Add long click listener to coupon code if OS is not Honeycomb+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            // Long-press copy is attached only below API 11; on later versions this method adds no
            // listener.
            code.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard();
                    return true;
                }
            });
        }

    }

    /**
     * Set coin text and size
     */
    private void setCoinText(View coin) {

        final boolean isRuMode = Settings.getInstance().isRussia();

        final RealTextView amount = (RealTextView) coin.findViewById(R.id.lbl_coin);

        // Russia mode lets the amount wrap to two lines; otherwise it is forced onto one.
        amount.setSingleLine(!isRuMode);

        amount.setMaxLines(isRuMode ? 2 : 1);

        // The amount is built with the Russia flag as the third argument, and the currency part is
        // drawn at 75% of the text size.
        amount.setText(StringUtils.applyCurrencyTextSizeStyle(StringUtils.buildIntegerPriceWithCurrency(Settings.getInstance().getInviteFriends()
                .getRewardAmount(), Settings.getInstance().getCouponCurrency(), isRuMode), Settings.getInstance()
                .getCouponCurrency(), 0.75f));

        if (isRuMode) {
            // A 0.9 multiplier pulls the two lines closer together.
            amount.setLineSpacing(0.0f, 0.90f);
        }
    }

    /**
     * Updates current pending rewards money.
     */
    public void updatePendingRewards(String pendingRewardsStr) {
        // Only stores the text; the menu keeps its current label until it is rebuilt. A value
        // differing only in letter case leaves the stored text unchanged.
        if (pendingRewards == null || !pendingRewards.equalsIgnoreCase(pendingRewardsStr)) {

            pendingRewards = pendingRewardsStr;
        }
    }

    /**
     * Copy reward coupon code to clipboard
     */
    private void copyToClipboard() {
        // Uses the text-only android.text.ClipboardManager, reached from the pre-API 11 long-press
        // path.
        final ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(Settings.getInstance().getInviteFriends().getRewardCouponCode());
        DisplayUtils.toast(getActivity(), getString(R.string.Invite_Friends_Copytoclipboard));
    }

    /**
     * Sets if pending list button is displayed in action bar.
     */
    private void setDisplayPendingReward(boolean displayPendingReward) {
        this.displayPendingReward = displayPendingReward;
    }

    /**
     * Inits a loader to fetch the invite friends info of the current user.
     */
    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {

        // The progress mask shown here is dismissed in onLoadFinished on success and on failure.
        showProgress("InviteFriendsFragment - mask");

        // The loader fetches invite info for the user phone held in Settings.
        return new InviteFriendsInfoLoader(getActivity(), Settings.getInstance().getUser().getPhone());
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse loaderResponse) {

        // Destroying the loader after one result stops it from redelivering; a later
        // onActivityCreated without a code starts a fresh load.
        getLoaderManager().destroyLoader(loader.getId());
        dismissProgress();

        // Success needs a response, non-null data and no throwable; anything else shows the error
        // dialog.
        if (loaderResponse != null && loaderResponse.getData() != null && loaderResponse.getThrowable() == null) {

            final InviteFriendsInfo responseData = (InviteFriendsInfo) loaderResponse.getData();

            // Storing the info in Settings makes the coupon code known, so later views skip the
            // loader.
            Settings.getInstance().setInviteFriends(responseData);

            updateRewardCouponCode();

            setDisplayPendingReward(true);

            // Rebuild the menu so the pending reward button can be shown
            getActivity().supportInvalidateOptionsMenu();
        } else {

            // The dialog cannot be cancelled, so OK is the only way out; it dismisses the dialog
            // and asks the activity to close the screen.
            final GeneralFragmentDialog fragmentDialogNoCancelable = DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(),
                    getString(R.string.general_pop_up_dialog_title_notice),
                    getString(R.string.general_pop_up_dialog_body_error),
                    getString(R.string.general_pop_up_dialog_btn_ok));

            fragmentDialogNoCancelable.setAnonymousCallback(new IGeneralPopup() {
                @Override
                public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                    usedDialog.dismissAllowingStateLoss();
                    callback.closeScreen();
                }

                @Override
                public void onPopupNegativeClickListener(DialogFragment usedDialog) {

                }
            });
        }
    }

    /**
     * The fragment keeps no loader data (results go to Settings), so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }
}
