/*
 * Fixed-price popup that binds its title, price, toll, recommended-price and body views and hands
 * control to a FixedPricePresenter. The presenter is built in onViewCreated, once every view field
 * is set, and reads the arguments stored by putPriceArguments. It then fills the dialog through
 * the setters here. Yes and no clicks go back to the presenter. The body is shown either as a list
 * of TextViews or as HTML in a WebView, with one visibility setter for each container.
 */
package com.veldevia.android.legacy.fragments.popup.price.fixedprice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.BulletSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.fragments.popup.price.BasePriceFragmentDialog;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.base.BaseActivity;
import com.veldevia.gettdesign.R;

import java.util.List;

import unnamed.AnalyticsEventTracker;
import unnamed.CreditCardFormatter;
import unnamed.FixedPricePresenter;
import unnamed.FixedPriceView;

@SuppressLint("ValidFragment")
public class FixedPriceFragmentDialog extends BasePriceFragmentDialog implements FixedPriceView, View.OnClickListener {
	public static final String TAG = "FixedPriceFragmentDialog";

	public TextView titleLabel, priceLabel, tollLabel, recommendedPriceLabel;
	public View recommendedGroup;
	public WebView bodyWebView;
	public View webBodyLayout;
	public ViewGroup bodyArrayLayout;

	public FixedPricePresenter presenter;

	/* @Constructors */
	public FixedPriceFragmentDialog() {}

	public FixedPriceFragmentDialog(BaseActivity<?> activity) {
		super(activity);
	}

	/* @AndroidLifecycle */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleLabel = view.findViewById(com.veldevia.android.R.id.lbl_title);
		priceLabel = view.findViewById(com.veldevia.android.R.id.lbl_price_fix);
		tollLabel = view.findViewById(com.veldevia.android.R.id.lbl_toll);
		recommendedGroup = view.findViewById(com.veldevia.android.R.id.group_recommended);
		recommendedPriceLabel = view.findViewById(com.veldevia.android.R.id.lbl_recommended_price);
		bodyArrayLayout = view.findViewById(com.veldevia.android.R.id.layout_body_array);
		webBodyLayout = view.findViewById(com.veldevia.android.R.id.layout_web_body);
		bodyWebView = view.findViewById(com.veldevia.android.R.id.lbl_body);

		// Built only after all the findViewById calls, because loadArguments may call setters that
		// use these fields right away.
		presenter = new FixedPricePresenter(this, getAppComponent(), Settings.getUserSettings(), AnalyticsEventTracker.getInstance());
		presenter.loadArguments(getArguments());
	}

	@Override
	public void onClick(View v) {
		// Only the two base buttons are wired to this listener, so other ids never reach here.
		if(v.getId() == com.veldevia.android.R.id.btn_yes) {
			presenter.onConfirmClicked();
		} else if(v.getId() == com.veldevia.android.R.id.btn_no) {
			presenter.onCancelClicked();
		}
	}
	/*  AndroidLifecycle@ */

	/* @Utils */
	@Override
	public int getLayoutRes() {
		return com.veldevia.android.R.layout.fixed_price_popup_fragment_dialog;
	}
	/*  Utils@ */

	/* @PresenterView */
	@Override
	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	@Override
	public void setPriceVisible(boolean show) {
		priceLabel.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTollVisible(boolean show) {
		tollLabel.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setRecommendedVisible(boolean show) {
		recommendedGroup.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setPriceText(String price, String currency) {
		// The currency is styled separately, with the guid_dim_18 dimension giving the size.
		CharSequence formattedPrice = CreditCardFormatter.formatWithDimenStyle(getActivity(), price, currency, com.veldevia.android.R.dimen.guid_dim_18);
		priceLabel.setText(formattedPrice);
	}

	@Override
	public void setBodyArrayVisible(boolean show) {
		bodyArrayLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setWebBodyVisible(boolean show) {
		webBodyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setBodyItems(List<String> items, boolean leftOriented, boolean addBulets) {
		// Each call appends views without clearing bodyArrayLayout, so calling it twice shows the
		// items twice.
		for(String item : items) {
			TextView tv = new TextView(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// This gravity applies only when addBulets is false; with addBulets true the next
			// branch forces START. For example, leftOriented false and addBulets true gives START,
			// not END.
			tv.setGravity(leftOriented ? Gravity.START : Gravity.END);

			tv.setLayoutParams(layoutParams);
			if(addBulets) tv.setGravity(Gravity.START);

			tv.setTextAppearance(com.veldevia.android.R.style.text_c5_1);
			SpannableString spannableString = new SpannableString(item);
			// A 15-pixel bullet gap over the whole item, from index 0 to item.length().
			spannableString.setSpan(new BulletSpan(15), 0, item.length(), 0);
			tv.setText(spannableString);

			bodyArrayLayout.addView(tv);
		}
	}

	@Override
	public String getTitleText() {
		return getString(com.veldevia.android.R.string.confirmation_screen_fixprice_title);
	}

	@Override
	public void setTollText(String html) {
		// Html.fromHtml without flags turns the toll HTML into styled text; tags it doesn't
		// support are dropped.
		tollLabel.setText(Html.fromHtml(html));
	}

	@Override
	public void setRecommendedPrice(String text, String currency) {
		// Price first, then currency: text "12" and currency "EUR" give "12 EUR". The currency is
		// passed again so the formatter can style it with the iconInteractive colour attribute.
		String formattedText = text + " " + currency;
		CharSequence spanned = CreditCardFormatter.formatWithSecondaryStyle(getActivity(), formattedText, currency, R.attr.iconInteractive);
		recommendedPriceLabel.setText(spanned);
	}

	@Override
	public void setBodyHtml(String html) {
		// The inline style block goes before the HTML so the body uses the light sans-serif font.
		// A null base URL means relative links in the HTML have no origin to resolve against.
		bodyWebView.loadDataWithBaseURL(null, "<style> body {font-family:sans-serif-light;}</style>" + html, "text/html; charset=utf-8", "utf-8", null);
		bodyWebView.getSettings().setDefaultTextEncodingName("utf-8");
	}

	/*  PresenterView@ */
}
