/*
 * Builds the invite-friends screen: a promo title and coin showing the reward amount, a button
 * showing the reward coupon code, an invite button that pulses on a timer, and share buttons whose
 * targets depend on region and on whether the Twitter app is installed. Every user action is
 * passed to the attached activity through IInviteFriends. A pending-reward action appears in the
 * toolbar only after setDisplayPendingReward(true) and once pendingRewards holds text; onStart and
 * updatePendingRewards fill that text and then invalidate the menu so onCreateOptionsMenu rebuilds
 * it.
 */
package com.veldevia.android.fragments.invite;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AutoFitTextView;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.model.PendingInviteListHolder;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.StringUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public class InviteFriends extends BaseFragment {

    /**
     * Host activity, set in onAttach; each click handler calls it without a null check.
     */
    private IInviteFriends callback;
    /**
     * Formatted pending reward text. It stays null until a stored holder with at least one user is
     * found, or until updatePendingRewards sets it.
     */
    private String pendingRewards = null;
    /**
     * Defaults to false, so the pending action stays hidden unless a caller turns it on.
     */
    private boolean displayPendingReward;
    /**
     * Kept only so onDestroyView can stop the repeating pulse.
     */
    private AnimatorSet inviteButtonAnimSet;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast at attach time, before any click handler could call a missing callback.
        if (activity instanceof IInviteFriends == false) {
            throw new RuntimeException("Parent activity must implement IInviteFriends interface");
        }

        callback = (IInviteFriends) activity;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reads the stored pending invites on each start, so returning to the screen shows the
        // current reward.
        PendingInviteListHolder holder = AppProfile.getInstance().loadPendingListHolder();

        if (holder!=null && !holder.getUsers().isEmpty()) {
            pendingRewards = StringUtils.buildIntegerPriceWithCurrency(
                        holder.getPendingReward(),
                        Settings.getInstance().getCouponCurrency(),
                        false);
        }

        // Forces onCreateOptionsMenu to run again with the value just computed.
        if(getActivity() != null)
            getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Keeps the fragment and its fields across configuration changes; the view is still
        // rebuilt, and onActivityCreated runs again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invite_friends, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String reword = StringUtils.buildIntegerPriceWithCurrency(Settings.getInstance().getInviteFriends().getRewardAmount(),
                Settings.getInstance().getCouponCurrency(),
                false);
        ((TextView) getView().findViewById(R.id.in_c_tv_promo_title)).setText(getString(R.string.in_c_promo_title, reword, reword));
        // In the Russia region an extra string is appended after the formatted promo title.
        if(Settings.getInstance().isRussia()) ((TextView) getView().findViewById(R.id.in_c_tv_promo_title)).append(getString(R.string.in_c_only_crimea));
        ((TextView) getView().findViewById(R.id.in_c_sv_btn)).setText(Html.fromHtml(getString(R.string.in_c_copy, Settings.getInstance().getInviteFriends().getRewardCouponCode())));

        // On releases before Honeycomb (API 11), a long press on the code button copies the coupon
        // code. Newer releases get no listener here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            getView().findViewById(R.id.in_c_sv_btn).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard();
                    return true;
                }
            });
        }

        final View btnInvite = getView().findViewById(R.id.in_c_btn_invite);

        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onOpenContactList();
            }
        });

        // Each axis scales from 1.0 to 1.05 over 100 ms and repeats 3 times in reverse. That gives
        // 4 passes, 1→1.05→1→1.05→1, about 400 ms in total.
        ObjectAnimator animX = ObjectAnimator.ofFloat(btnInvite, "scaleX", 1.f, 1.05f);
        animX.setInterpolator(new AccelerateDecelerateInterpolator());
        animX.setDuration(100);
        animX.setRepeatMode(ObjectAnimator.REVERSE);
        animX.setRepeatCount(3);

        ObjectAnimator animY = ObjectAnimator.ofFloat(btnInvite, "scaleY", 1.f, 1.05f);
        animY.setInterpolator(new AccelerateDecelerateInterpolator());
        animY.setDuration(100);
        animY.setRepeatCount(3);
        animY.setRepeatMode(ObjectAnimator.REVERSE);

        final AnimatorSet sendButtonScaleAnimSet = new AnimatorSet();
        sendButtonScaleAnimSet.playTogether(animX, animY);
        // The first pulse waits 500 ms. The end listener then changes the delay to 10000 ms before
        // each restart.
        sendButtonScaleAnimSet.setStartDelay(500);
        // Repeat the pulse every 10 seconds after the first run
        sendButtonScaleAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sendButtonScaleAnimSet.setStartDelay(10000);
                sendButtonScaleAnimSet.start();
            }
        });
        sendButtonScaleAnimSet.start();
        // Stored so that onDestroyView can break the loop; otherwise the listener would keep
        // restarting the set after the view is gone.
        inviteButtonAnimSet = sendButtonScaleAnimSet;

        getView().findViewById(R.id.in_c_fb_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onFacebookShare();
            }
        });

        // In Russia this button shares to VK; elsewhere it shares to Google+. The click handler
        // checks the region again on each click.
        TextView shareGPlusVK = ((TextView) getView().findViewById(R.id.in_c_gp_btn));
        if(Settings.getInstance().isRussia()) {
            shareGPlusVK.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.vk_s, 0, 0);
            shareGPlusVK.setText(R.string.in_c_vk_name);
        } else {
            shareGPlusVK.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.google_plus_stroke_black_s, 0, 0);
            shareGPlusVK.setText(R.string.in_c_gp_name);
        }
        shareGPlusVK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Settings.getInstance().isRussia()) callback.onVkShare();
                else callback.onGoogleShare();
            }
        });

        TextView shareTwitterGPlus = ((TextView) getView().findViewById(R.id.in_c_tw_btn));

        // The third button is Twitter if that app is installed. Otherwise, in Russia, it becomes
        // the Google+ button, because the other button there is VK. Everywhere else it is hidden.
        if (DeviceUtils.isAppPackageExist("com.twitter.android")) {
            shareTwitterGPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onTwitterShare();
                }
            });
        } else if(Settings.getInstance().isRussia()) {
            shareTwitterGPlus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.google_plus_stroke_black_s, 0, 0);
            shareTwitterGPlus.setText(R.string.in_c_gp_name);
            shareTwitterGPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onGoogleShare();
                }
            });
        } else {
            shareTwitterGPlus.setVisibility(View.GONE);
        }

        getView().findViewById(R.id.in_c_btn_native).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onNativeShare();
            }
        });

        setCoinText(getView().findViewById(R.id.in_c_coin));
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before cancel because cancelling an AnimatorSet also fires
        // onAnimationEnd, which would start the pulse again.
        if (inviteButtonAnimSet != null) {
            inviteButtonAnimSet.removeAllListeners();
            inviteButtonAnimSet.cancel();
            inviteButtonAnimSet = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.invite_friends_title);

        // Both conditions must hold. Setting displayPendingReward alone shows nothing until
        // pendingRewards has text.
        if(displayPendingReward && pendingRewards!=null) {
            // Group 1, id 22, shown as a custom action view. Its label reuses the screen title
            // string.
            final MenuItem pendingItem = menu.add(1, 22, Menu.NONE, R.string.invite_friends_title);
            pendingItem.setIcon(R.drawable.periodic_ride_w);
            MenuItemCompat.setActionView(pendingItem, R.layout.pending_item);
            MenuItemCompat.setShowAsAction(pendingItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

            TextView pendingPrice = (TextView) MenuItemCompat.getActionView(pendingItem).findViewById(R.id.pi_tv_price);
            PendingInviteListHolder holder = AppProfile.getInstance().loadPendingListHolder();

            // The stored holder takes priority: if it has users, its reward replaces any value set
            // through updatePendingRewards.
            if (holder!=null && !holder.getUsers().isEmpty()) {
                pendingRewards = StringUtils.buildIntegerPriceWithCurrency(
                        holder.getPendingReward(),
                        Settings.getInstance().getCouponCurrency(),
                        false);
            }

            pendingPrice.setText(pendingRewards);

            MenuItemCompat.getActionView(pendingItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onOpenPendingList();
                }
            });
        }
    }

    /**
     * Uses the older android.text.ClipboardManager API. It copies the raw coupon code, not the
     * HTML label shown on the button, then shows a toast.
     */
    private void copyToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(Settings.getInstance().getInviteFriends().getRewardCouponCode());
        DisplayUtils.toast(getActivity(), getString(R.string.in_promocode_copied_to_clipboard));
    }

    /**
     * Needs an attached activity; the menu is rebuilt right away so the new text appears.
     */
    public void updatePendingRewards(String pendingRewards) {
        this.pendingRewards = pendingRewards;
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Redraws the code button after the coupon code in Settings changes; it needs the view to
     * exist.
     */
    public void updateRewardCouponCode() {
        ((TextView) getView().findViewById(R.id.in_c_sv_btn)).setText(Html.fromHtml(getString(R.string.in_c_copy, Settings.getInstance().getInviteFriends().getRewardCouponCode())));
    }

    /**
     * The Russia flag t controls three things: it allows several lines when true, it is passed as
     * the last argument when formatting the price, and it tightens line spacing to 0.9.
     */
    private void setCoinText(View coin){
        TextView price;
        boolean t = Settings.getInstance().isRussia();

        price = (AutoFitTextView)coin.findViewById(R.id.f_cc_coin_logo_price_tv);
        price.setSingleLine(!t);
        // The currency part of the formatted amount is styled with a 0.75 factor.
        price.setText(StringUtils.applyCurrencyTextSizeStyle(getActivity(),
                StringUtils.buildIntegerPriceWithCurrency(Settings.getInstance().getInviteFriends().getRewardAmount(), Settings.getInstance().getCouponCurrency(), t),
                Settings.getInstance().getCouponCurrency(),
                0.75f));
        if(t) ((AutoFitTextView)coin.findViewById(R.id.f_cc_coin_logo_price_tv)).setLineSpacing(0, (float)0.9);
    }

    /**
     * Must be called before the menu is built, or it needs a later menu invalidation to take
     * effect.
     */
    public void setDisplayPendingReward(boolean displayPendingReward) {
        this.displayPendingReward = displayPendingReward;
    }
}
