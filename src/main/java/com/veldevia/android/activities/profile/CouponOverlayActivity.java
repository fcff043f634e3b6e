/*
 * Shows an overlay for a coupon passed in the intent as a Serializable extra and closes at once
 * when that extra is missing. It fills the title, amounts, credit left, expiry row and usage text
 * from the coupon and the country settings. The single button either returns RESULT_OK with an
 * order-confirmation flag to the caller or closes and opens the add-card screen, chosen by whether
 * credit cards exist when it is clicked. Each click also logs an analytics event, picked by
 * whether the coupon is about to expire.
 */
package com.veldevia.android.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.activities.ScreenManager;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.StringUtils;

import java.text.DecimalFormat;

public class CouponOverlayActivity extends BaseMapActivity {

    private Coupon mCoupon;

    @Override
    protected void onBaseDestroy() {

    }

    @Override
    protected void onBaseCreated(Bundle savedInstanceState) {
        setContentView(R.layout.coupon_overlay);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // The coupon must be present before initUI runs, since every field read there comes from
        // it.
        mCoupon = (Coupon) getIntent().getSerializableExtra("PARAM_COUPON_FOR_OVERLAY");
        if (mCoupon != null){
            initUI();
        } else {
            finish();
        }
    }

    private void initUI() {
        // An expiring coupon gets the expiry title and subtitle. Otherwise the subtitle shows the
        // coupon's description, or is hidden when the description is empty.
        if (mCoupon.isAboutToExpire()) {
            ((TextView) findViewById(R.id.lbl_title)).setText(getString(R.string.CouponMultiRide_overlay_expiry_title));
            ((TextView) findViewById(R.id.lbl_subtitle)).setText((Settings.getInstance().isRussia()) ? getString(R.string.CouponMultiRide_overlay_expiry_subtitle_ru) : getString(R.string.CouponMultiRide_overlay_expiry_subtitle));

        } else {
            ((TextView) findViewById(R.id.lbl_title)).setText((Settings.getInstance().isRussia()) ? getString(R.string.CouponMultiRide_overlay_title_ru) : getString(R.string.CouponMultiRide_overlay_title));
            if (!TextUtils.isEmpty(mCoupon.getCouponDescription())){
                findViewById(R.id.lbl_subtitle).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.lbl_subtitle)).setText(mCoupon.getCouponDescription());
            } else {
                findViewById(R.id.lbl_subtitle).setVisibility(View.GONE);
            }
        }

        String amount = StringUtils.buildIntegerFloatPriceWithCurrency(mCoupon.getAmountNumeric(),Settings.getInstance().getCouponCurrency());

        TextView describeText =  (TextView)findViewById(R.id.lbl_coupon_usage_description);

        final Button couponButton = (Button)findViewById(R.id.btn_coupon);


        final View expirationLayout = findViewById(R.id.layout_expiration);

        ((TextView) findViewById(R.id.lbl_coupon_total_amount)).setText(StringUtils.applyTextSizeStyle(this, amount, Settings.getInstance().getCouponCurrency(), R.dimen.guid_dim_29));
        ((TextView) findViewById(R.id.lbl_credit_left_title)).setText(getString(R.string.CouponMultiRide_creditLeft_title));
        ((TextView) findViewById(R.id.lbl_coupon_info)).setText((Settings.getInstance().isUnitedStates()) ? getString(R.string.CouponMultiRide_info_us) : getString(R.string.CouponMultiRide_info));
        // This value only picks the button label; the click listener checks for cards again, so
        // the action follows the card state at click time.
        final boolean hasCreditCards = Settings.getInstance().getCreditCardManager().hasCreditCards();
        couponButton.setText((hasCreditCards) ? ((Settings.getInstance().isRussia()) ? getString(R.string.CouponMultiRide_button_use_ru) :  getString(R.string.CouponMultiRide_button_use)) : (Settings.getInstance().isUnitedStates() ?  getString(R.string.CouponMultiRide_button_add_us): getString(R.string.CouponMultiRide_button_add)));

        // An expiry date of zero or less hides the expiry row. Otherwise both expiry texts use
        // guid_c18 when the coupon is about to expire.
        if (mCoupon.getExpiryDate() > 0){
            expirationLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lbl_expiration_value)).setText(mCoupon.getFormattedExpiryDate(Settings.getInstance().isUnitedStates()));
            ((TextView) findViewById(R.id.lbl_expiration_title)).setText(getString(R.string.CouponMultiRide_expiration_title));
            ((TextView) findViewById(R.id.lbl_expiration_value)).setTextColor((mCoupon.isAboutToExpire() ) ? getResources().getColor(R.color.guid_c18) : getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.lbl_expiration_title)).setTextColor((mCoupon.isAboutToExpire() ) ? getResources().getColor(R.color.guid_c18) : getResources().getColor(R.color.guid_c4));
        } else {
            expirationLayout.setVisibility(View.GONE);
        }

        // The credit text is the remaining amount with currency, a slash, then the total without
        // currency. The "#0.##" pattern drops trailing zeros, so a total of 50.0 prints as "50"
        // and 12.50 as "12.5".
        String credit = StringUtils.buildIntegerFloatPriceWithCurrency(mCoupon.getRemainingAmountNumeric(),Settings.getInstance().getCouponCurrency());
        DecimalFormat formatter = new DecimalFormat("#0.##");
        String creditTotal = formatter.format(mCoupon.getAmountNumeric());
        credit = credit + "/" +creditTotal;
        ((TextView) findViewById(R.id.lbl_credit_left_value)).setText(StringUtils.applyTextSizeStyle(this,credit,Settings.getInstance().getCouponCurrency(),R.dimen.guid_dim_11));

        // Coupon type 1 is the multi-ride coupon
        if (mCoupon.getUsageLimitState() == 1 ) {
            // For usage limit state 1 the text shows the per-use maximum and the uses left, for
            // example 5 max usages with 2 used gives 3.
            describeText.setText(Html.fromHtml(getString(R.string.CouponMultiRide_usageDescription,mCoupon.getMaxAmountPerUsage(),mCoupon.getMaxUsages() - mCoupon.getCurrentUsage())));
        } else {
            if (mCoupon.isFtr())
                describeText.setText(getString(R.string.CouponMultiRide_regular_coupon_ftr_subtitle));
            else
                describeText.setText((Settings.getInstance().isRussia()) ? getString(R.string.CouponMultiRide_regular_coupon_subtitle_ru) : getString(R.string.CouponMultiRide_regular_coupon_subtitle));
        }

        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Settings.getInstance().getCreditCardManager().hasCreditCards()){
                    onUseCouponClicked();
                } else {
                    addCreditCardClicked();
                }
            }
        });

    }

    private void addCreditCardClicked() {
        if (mCoupon.isAboutToExpire()){
            ClientEvents.getInstance().eventMainScreenCouponExpireOverlayClicked("add_card");
        } else
            ClientEvents.getInstance().eventCouponCodeScreenCouponAddedOverlayClicked("add_card");
        // The overlay closes without setting a result before the add-card screen starts.
        finish();
        ScreenManager.instance().startAddCreditCardActivity(this, "Coupon Success Dialog");
    }

    private void onUseCouponClicked() {
        if (mCoupon.isAboutToExpire()){
            ClientEvents.getInstance().eventMainScreenCouponExpireOverlayClicked("use_coupon");
        } else
            ClientEvents.getInstance().eventCouponCodeScreenCouponAddedOverlayClicked("use_coupon");
        // The caller receives RESULT_OK with PARAM_OPEN_ORDER_CONFIRMATION set to true.
        Intent intent = new Intent();
        intent.putExtra("PARAM_OPEN_ORDER_CONFIRMATION",true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
