/*
 * Shows a full-screen invite-friends promotion with one big coin and five small coins showing
 * bonus amounts. onCreateContent sets the layout and a fade transition, then setupViews fills the
 * total-bonus labels, wires the close and earn buttons and calls animateBigCoin. That method wires
 * a tap on the big coin, picks a regional car image, pops the big coin in, spins the car once the
 * pop ends, and calls animateCoins to pop the small coins in one after another. Close, back and
 * earn report to analytics with the overlay source taken from the launching Intent's extras, so
 * that Intent must carry extras.
 */
package com.veldevia.android.legacy.activities.profile;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.controls.AutoResizeTextView;
import com.veldevia.android.legacy.model.RemoteNotification;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.inviteFriends.InviteFriendsActivity;

import unnamed.CurrencyUtils;
import unnamed.AnalyticsTracker;
import unnamed.TextFormatUtils;

public class InviteFriendsPromotionalOverlayActivity extends LegacyBaseMapActivity {
    /**
     * IDs of the five small coin groups, filled in animateCoins; their order sets each coin's
     * rotation and start delay.
     */
    public int[] coinViews;
    /**
     * Assigned only when the big coin's pop animation ends, so it stays null before then.
     */
    public ImageView bigCoinCarImage;

    @Override
    public void onCreateContent(Bundle savedInstance) {
        setContentView(R.layout.promotional_overlay);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setupViews();

    }

    @Override
    public void onRemoteNotification(RemoteNotification notification, Ride ride) {
    }

    @Override
    public void refreshContent() {
    }

    public final void setupViews() {
        // Starts as the plain total amount; for non-word currencies it is replaced by the
        // formatted amount, while word currencies keep the plain number and get the currency shown
        // in the bottom label instead.
        String coinsAmount = String.valueOf(Settings.getInstance().getInviteFriendsBonus().getTotalAmount());

        if (!CurrencyUtils.isWordCurrency(Settings.getUserSettings().getCurrencyCode())) {
            coinsAmount = TextFormatUtils.formatCoinAmount(Settings.getInstance().getInviteFriendsBonus().getTotalAmount(), Settings.getUserSettings().getCurrencyCode(), false);
        } else {
            String currency = Settings.getUserSettings().getCurrencyCode().toUpperCase();

            // The upper-cased currency code is highlighted in colour guid_c14 inside the bonus
            // text, then set bold in sans-serif.
            Spannable text = TextFormatUtils.highlightText(getApplicationContext(),
                    getString(R.string.promotional_txt_bonuses),
                    currency,
                    R.color.guid_c14);

            AutoResizeTextView lblCoinBottom = (AutoResizeTextView) findViewById(R.id.lbl_coin_big_bottom);
            lblCoinBottom.setText(TextFormatUtils.setSubstringTypeface(text, currency, "sans-serif", Typeface.BOLD));
        }

        AutoResizeTextView lblCoin = (AutoResizeTextView) findViewById(R.id.lbl_coin_big);
        // Runs in both branches, so the big label always shows the amount together with the
        // currency code.
        lblCoin.setText(TextFormatUtils.formatCoinText(coinsAmount, Settings.getUserSettings().getCurrencyCode()));

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getExtras() returns null when the Intent has no extras, so this listener depends
                // on the launching Intent supplying them.
                AnalyticsTracker.trackOverlayClosed(getIntent().getExtras().getInt("PARAM_OVERLAY_SOURCE", 0), getRideForClose(InviteFriendsPromotionalOverlayActivity.this));
                finish();
            }
        });

        findViewById(R.id.btn_earn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting InviteFriendsActivity removes this overlay, so going
                // back from that screen does not return here.
                AnalyticsTracker.trackOverlayEarnClicked(getIntent().getExtras().getInt("PARAM_OVERLAY_SOURCE", 0), getRideForEarn(InviteFriendsPromotionalOverlayActivity.this));
                InviteFriendsActivity.Companion.start(InviteFriendsPromotionalOverlayActivity.this);
                finish();
            }
        });

        animateBigCoin();
    }

    @Override
    public void onBackPressed() {
        // When the base class handles the back press, no close event is tracked and the overlay
        // stays open.
        if (handleBackPress()) {
            return;
        }

        AnalyticsTracker.trackOverlayClosed(getIntent().getExtras().getInt("PARAM_OVERLAY_SOURCE", 0), currentRide);
        super.onBackPressed();
    }

    /**
     * Both static helpers return currentRide, letting the anonymous listeners pass the ride to
     * analytics.
     */
    public static Ride getRideForEarn(InviteFriendsPromotionalOverlayActivity activity) {
        return activity.currentRide;
    }

    public static Ride getRideForClose(InviteFriendsPromotionalOverlayActivity activity) {
        return activity.currentRide;
    }

    /**
     * Types 1 to 5 give -20, 20, -40, -40 and 20 degrees; any other value leaves the rotation as
     * it was.
     */
    public final void applyRotation(View coinView, int rotationType) {
        switch (rotationType) {
            case 1:
                coinView.setRotation(-20);
                break;
            case 2:
                coinView.setRotation(20);
                break;
            case 3:
                coinView.setRotation(-40);
                break;
            case 4:
                coinView.setRotation(-40);
                break;
            case 5:
                coinView.setRotation(20);
                break;
        }
    }

    /**
     * Takes an int, so only whole-number factors are possible; animateCoins passes 0 to hide a
     * coin before it pops in.
     */
    public final void applyScale(View coinView, int scale) {
        coinView.setScaleX(scale);
        coinView.setScaleY(scale);
    }

    public final void bindCoinLabel(View coinView) {
        // In Russia the label wraps across lines, formatCoinAmount is asked for its multi-line
        // form, and line spacing is tightened to 0.9.
        boolean showInMultiline = ApplicationSettings.getInstance().isRussia();

        AutoResizeTextView lblCoin = (AutoResizeTextView) coinView.findViewById(R.id.lbl_coin);
        lblCoin.setSingleLine(!showInMultiline);
        lblCoin.setText(TextFormatUtils.formatCoinText(TextFormatUtils.formatCoinAmount(Settings.getInstance().getInviteFriendsBonus().getAmountPerFriend(), Settings.getUserSettings().getCurrencyCode(), showInMultiline), Settings.getUserSettings().getCurrencyCode()));

        if (showInMultiline)
            lblCoin.setLineSpacing(0, 0.9f);
    }

    public final void animateCoins() {
        coinViews = new int[]{
                R.id.group_coin1,
                R.id.group_coin2,
                R.id.group_coin3,
                R.id.group_coin4,
                R.id.group_coin5
        };

        int rotationType = 1;

        for (int i = 0; i < coinViews.length; i++) {
            View coinView = findViewById(coinViews[i]);

            // bind texts
            bindCoinLabel(coinView);

            applyScale(coinView, 0);
            applyRotation(coinView, rotationType);
            rotationType++;

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(coinView, "scaleX", 0, 1);
            scaleX.setInterpolator(new OvershootInterpolator());

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(coinView, "scaleY", 0, 1);
            scaleY.setInterpolator(new OvershootInterpolator());

            AnimatorSet scale = new AnimatorSet();
            scale.playTogether(scaleX, scaleY);
            scale.setDuration(100);
            // Delay is (i + 2) × 150 ms, so the first coin starts at 300 ms and the fifth at 900
            // ms, each after the big coin, which starts at 150 ms; each pop lasts 100 ms.
            scale.setStartDelay((i + 2) * 150);
            scale.start();
        }
    }

    public final void animateBigCoin() {
        View coinView = findViewById(R.id.group_big_coin);
        coinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteFriendsActivity.Companion.start(InviteFriendsPromotionalOverlayActivity.this);
                finish();
            }
        });

        // Only Russia and the UK swap in a regional car image; every other region keeps the image
        // set by the layout.
        if (ApplicationSettings.getInstance().isRussia()) {
            ((ImageView) findViewById(R.id.img_big_coin_car)).setImageResource(R.drawable.invitefriends_coin_uptocar_ru);
        } else if (ApplicationSettings.getInstance().isUk()) {
            ((ImageView) findViewById(R.id.img_big_coin_car)).setImageResource(R.drawable.invitefriends_coin_uptocar_uk);
        }

        // Starting at zero scale keeps the big coin hidden until its pop begins.
        coinView.setScaleX(0);
        coinView.setScaleY(0);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(coinView, "scaleX", 0, 1);
        scaleX.setInterpolator(new OvershootInterpolator());

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(coinView, "scaleY", 0, 1);
        scaleY.setInterpolator(new OvershootInterpolator());

        AnimatorSet scale = new AnimatorSet();
        scale.playTogether(scaleX, scaleY);
        scale.setDuration(100);
        scale.setStartDelay(150);
        scale.start();
        scale.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bigCoinCarImage = (ImageView) findViewById(R.id.img_big_coin_car);
                // Spins the car image from 0 to 357 degrees at constant speed over 1500 ms,
                // starting 200 ms after the pop ends, and runs once.
                ObjectAnimator rotation = ObjectAnimator.ofFloat(bigCoinCarImage, "rotation", 0f, 357f);
                rotation.setInterpolator(new LinearInterpolator());
                rotation.setDuration(1500);
                rotation.setStartDelay(200);
                rotation.start();
            }


            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Called right after the big coin starts, so the small coins are sequenced only by their
        // own start delays.
        animateCoins();
    }

}
