/*
 * Shows a promotional overlay for the invite-friends reward. It fills a big coin and five small
 * coins with reward amounts from Settings, wires the close and earn buttons, and pops the coins in
 * with animations. onCreateActivity sets the layout and a fade transition, then calls bindViews.
 * bindViews calls animateBigCoin, which calls animateCoins, so every label is filled before its
 * animation starts. Close and back report the PARAM_OVERLAY_SOURCE extra (0 when absent) with
 * trackingSource. Earn and a tap on the big coin open invite friends and finish the overlay.
 */
package com.veldevia.android.activities.profile;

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
import com.veldevia.android.legacy.controls.AutoResizeTextView;
import com.veldevia.android.model.RemoteNotification;
import com.veldevia.android.settings.Settings;

import unnamed.BaseActivity;
import unnamed.AnalyticsTracker;
import unnamed.CurrencyUtils;
import unnamed.TextFormatUtils;

public class InviteFriendsPromotionalOverlayActivity extends BaseActivity {

	/**
	 * View ids of the five small coin groups, filled by animateCoins in the order that sets each
	 * coin's rotation and start delay.
	 */
	private int[] coinGroupIds;
	/**
	 * Assigned only once the big coin's pop-in ends, just before its rotation starts.
	 */
	ImageView carImage;

	/**
	 * The ride the overlay's events are reported with; null when the overlay is shown without one.
	 */
	private com.veldevia.android.model.Ride trackingSource;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.promotional_overlay);

		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		bindViews();
	}

	@Override
	protected void initViews() {
		// do nothing
	}

	/**
	 * Two branches pick the big coin's value. For a currency that isn't a word currency, the
	 * maximum reward is formatted with the coupon currency. For a word currency, the raw number is
	 * kept, and the bottom label shows the bonuses text with the upper-cased currency coloured and
	 * set in bold sans-serif. Both cases then pass through formatCoinText.
	 */
	private void bindViews() {
		String moneyBigCoin = String.valueOf(Settings.getInstance().getInviteFriends().getMaxRewardAmount());
		if (!CurrencyUtils.isWordCurrency(Settings.getInstance().getCouponCurrency())) {
			moneyBigCoin = TextFormatUtils.formatCoinAmount(Settings.getInstance().getInviteFriends().getMaxRewardAmount(), Settings.getInstance().getCouponCurrency(), false);
		} else {
			String bonusAmountString = Settings.getInstance().getCouponCurrency().toUpperCase();
			Spannable fullString = TextFormatUtils
					.highlightText(getApplicationContext(), //
							getString(R.string.promotional_txt_bonuses), //
							bonusAmountString, //
							R.color.guid_c14);
			AutoResizeTextView moneyTextView = ((AutoResizeTextView) findViewById(R.id.lbl_coin_big_bottom));
			moneyTextView.setText(TextFormatUtils.setSubstringTypeface(fullString, bonusAmountString, "sans-serif", Typeface.BOLD));
		}
		((AutoResizeTextView) findViewById(R.id.lbl_coin_big)).setText(TextFormatUtils.formatCoinText(moneyBigCoin, Settings.getInstance()
				.getCouponCurrency()));

		this.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.trackOverlayClosed(getIntent().getExtras().getInt("PARAM_OVERLAY_SOURCE", 0), trackingSource);
				InviteFriendsPromotionalOverlayActivity.this.finish();
			}
		});

		this.findViewById(R.id.btn_earn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = getIntent().getExtras();
				int overlaySource = extras.getInt("PARAM_OVERLAY_SOURCE", 0);
				AnalyticsTracker.trackOverlayEarnClicked(overlaySource, trackingSource);

				InviteFriendsPromotionalOverlayActivity.this.openInviteFriends("overlay");
				InviteFriendsPromotionalOverlayActivity.this.finish();
			}
		});

		animateBigCoin();
	}

	private void animateBigCoin() {
		View groupBigCoin = this.findViewById(R.id.group_big_coin);
		groupBigCoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InviteFriendsPromotionalOverlayActivity.this.openInviteFriends("overlay");
				InviteFriendsPromotionalOverlayActivity.this.finish();
			}
		});

		// Only these three countries get their own car image on the big coin; any other country
		// keeps the image set by the layout.
		if (Settings.getInstance().isRussia()) {
			((ImageView) this.findViewById(R.id.img_big_coin_car)).setImageResource(R.drawable.invitefriends_coin_uptocar_ru);
		} else if (Settings.getInstance().isUnitedKingdom()) {
			((ImageView) this.findViewById(R.id.img_big_coin_car)).setImageResource(R.drawable.invitefriends_coin_uptocar_uk);
		} else if (Settings.getInstance().isUnitedStates()) {
			((ImageView) this.findViewById(R.id.img_big_coin_car)).setImageResource(R.drawable.invitefriends_coin_uptocar_us);
		}

		// Scale starts at zero, so the group stays invisible during the 150 ms start delay instead
		// of showing at full size before it pops in.
		groupBigCoin.setScaleX(0);
		groupBigCoin.setScaleY(0);

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(groupBigCoin, "scaleX", 0, 1);
		scaleX.setInterpolator(new OvershootInterpolator());

		ObjectAnimator scaleY = ObjectAnimator.ofFloat(groupBigCoin, "scaleY", 0, 1);
		scaleY.setInterpolator(new OvershootInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(scaleX, scaleY);
		animatorSet.setDuration(100);
		animatorSet.setStartDelay(150);
		animatorSet.start();

		// The car rotation is chained to the end of the pop-in: 200 ms after it ends, the car
		// turns from 0 to 357 degrees at a constant speed over 1500 ms.
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				carImage = (ImageView) findViewById(R.id.img_big_coin_car);
				final ObjectAnimator carRotation = ObjectAnimator.ofFloat(carImage, "rotation", 0f, 357f);
				carRotation.setInterpolator(new LinearInterpolator());
				carRotation.setDuration(1500);
				carRotation.setStartDelay(200);
				carRotation.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		animateCoins();
	}

	private void animateCoins() {
		coinGroupIds = new int[] { R.id.group_coin1, R.id.group_coin2, R.id.group_coin3, R.id.group_coin4, R.id.group_coin5 };

		// Index starts at 2 and rises once per coin, which gives start delays of 300, 450, 600,
		// 750 and 900 ms. Each small coin therefore appears after the big coin, which starts at
		// 150 ms. index - 1 runs from 1 to 5 for setCoinRotation.
		int index = 2;
		for (int id : coinGroupIds) {
			final View view = this.findViewById(id);
			bindCoinText(view);
			setCoinScale(view, 0);
			setCoinRotation(view, index - 1);

			ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
			scaleX.setInterpolator(new OvershootInterpolator());

			ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
			scaleY.setInterpolator(new OvershootInterpolator());

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(scaleX, scaleY);
			animatorSet.setDuration(100);
			animatorSet.setStartDelay(index * 150);
			animatorSet.start();

			index++;
		}
	}

	private void setCoinScale(View view, int s) {
		view.setScaleX(s);
		view.setScaleY(s);
	}

	/**
	 * Gives coins 1 to 5 the tilts -20, 20, -40, -40 and 20 degrees; an index outside 1 to 5
	 * leaves the rotation as the layout set it.
	 */
	private void setCoinRotation(View view, int index) {
		switch (index) {
		case 1:
			view.setRotation(-20);
			break;
		case 2:
			view.setRotation(20);
			break;
		case 3:
			view.setRotation(-40);
			break;
		case 4:
			view.setRotation(-40);
			break;
		case 5:
			view.setRotation(20);
			break;
		default:
			;
		}
	}

	private void bindCoinText(View view) {
		// In Russia the amount is split over two lines and the label is not single-line; the 0.9
		// line spacing multiplier then tightens the two lines.
		boolean is2Lines = Settings.getInstance().isRussia();
		AutoResizeTextView moneyTextView = (AutoResizeTextView) view.findViewById(R.id.lbl_coin);
		moneyTextView.setSingleLine(!is2Lines);
		String moneyCoin = TextFormatUtils.formatCoinAmount(Settings.getInstance().getInviteFriends().getRewardAmount(), Settings.getInstance().getCouponCurrency(), is2Lines);
		moneyTextView.setText(TextFormatUtils.formatCoinText(moneyCoin, Settings.getInstance().getCouponCurrency()));

		//compensate auto sizing
		if (is2Lines) {
			moneyTextView.setLineSpacing(0, 0.9f);
		}
	}

	@Override
	protected void handleRemoteNotification(RemoteNotification obj) {
	}

	/**
	 * Back sends the same close event as the close button before the default back handling
	 * finishes the overlay.
	 */
	@Override
	public void onBackPressed() {
		AnalyticsTracker.trackOverlayClosed(getIntent().getExtras().getInt("PARAM_OVERLAY_SOURCE", 0), trackingSource);
		super.onBackPressed();
	}
}
