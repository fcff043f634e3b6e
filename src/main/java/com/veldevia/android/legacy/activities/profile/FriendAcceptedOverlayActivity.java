/*
 * Shows a fading reward overlay with a reward amount and subtitle, plus close and invite-more
 * actions. initContent takes both values from saved instance state, from AppHolder when started
 * with the collect-reward flag, or from the friend reward in Settings, and then clears the source
 * it used so the reward is read only once. onSaveInstanceState keeps both values, so recreating
 * the screen does not depend on the cleared sources. setupViews then puts them on screen.
 */
package com.veldevia.android.legacy.activities.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.controls.AutoResizeTextView;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.inviteFriends.InviteFriendsActivity;

import unnamed.AppHolder;
import unnamed.AnalyticsTracker;
import unnamed.SpannableHelper;

public class FriendAcceptedOverlayActivity extends LegacyBaseMapActivity {

    public String subtitle;
    public int rewardAmount;

    /**
     * REORDER_TO_FRONT brings an existing overlay forward. collectReward selects the AppHolder
     * source in initContent.
     */
    public static void start(Context context, Boolean collectReward) {
        Intent i = new Intent(context, FriendAcceptedOverlayActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("PARAM_COLLECT_REWARD_PUSH", collectReward);
        context.startActivity(i);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.friend_accepted_overlay);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        boolean collectRewardPush = getIntent().getBooleanExtra("PARAM_COLLECT_REWARD_PUSH", false);
        // Saved state is checked first because the sources below were cleared when the overlay was
        // first created. After a recreation, only the bundle still holds the values.
        if (savedInstanceState != null) {
            rewardAmount = savedInstanceState.getInt("STATE_REWARD_AMOUNT");
            subtitle = savedInstanceState.getString("STATE_SUBTITLE");
        } else if (collectRewardPush) {
            rewardAmount = AppHolder.getInstance().getFriendRewardAmount();
            subtitle = AppHolder.getInstance().getFriendRewardSubtitle();
            //after saving its values, clear them
            AppHolder.getInstance().setFriendRewardAmount(0);
            AppHolder.getInstance().setFriendRewardSubtitle(null);
            AppHolder.getInstance().setFriendRewardPending(false);
        } else {
            // Any other launch reads the reward stored in Settings.
            rewardAmount = Settings.getInstance().getFriendReward().getAmount();
            subtitle = Settings.getInstance().getFriendReward().getSubtitle();
            //after saving its values, clear them
            Settings.getInstance().getFriendReward().setAmount(0);
            Settings.getInstance().getFriendReward().setSubtitle(null);
        }

        AnalyticsTracker.getInstance().trackFriendAcceptedShown();

        setupViews();
    }

    public final void setupViews() {
        ImageView bg = (ImageView) findViewById(R.id.img_big_coin_bg);
        // Russia and the UK get their own background image; other regions keep the one set by the
        // layout.
        if (ApplicationSettings.getInstance().isRussia()) {
            bg.setImageResource(R.drawable.friendride_ru);
        } else if (ApplicationSettings.getInstance().isUk()) {
            bg.setImageResource(R.drawable.friendride_uk);
        }
        AutoResizeTextView lblReward = (AutoResizeTextView) findViewById(R.id.lbl_coin_big);
        // The amount is first formatted with the user's currency, then combined with the currency
        // symbol into the styled reward text.
        CharSequence reward = SpannableHelper.formatReward(SpannableHelper.formatAmount(rewardAmount, Settings.getUserSettings().getCurrency(), false), Settings.getUserSettings().getCurrencySymbol());
        lblReward.setText(reward);

        findViewById(R.id.img_close).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                AnalyticsTracker.getInstance().trackFriendAcceptedAction("close");
                finish();
            }
        });

        findViewById(R.id.btn_earn).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                AnalyticsTracker.getInstance().trackFriendAcceptedAction("invite_more");
                // The overlay finishes after starting the invite screen, so going back from there
                // does not return to it.
                InviteFriendsActivity.Companion.start(FriendAcceptedOverlayActivity.this);
                finish();
            }
        });

        TextView txtSubtitle = (TextView) findViewById(R.id.txt_subtitle);
        txtSubtitle.setText(subtitle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones initContent reads when the screen is recreated.
        outState.putInt("STATE_REWARD_AMOUNT", rewardAmount);
        outState.putString("STATE_SUBTITLE", subtitle);
    }

    @Override
    public void cleanUp() {
    }
}
