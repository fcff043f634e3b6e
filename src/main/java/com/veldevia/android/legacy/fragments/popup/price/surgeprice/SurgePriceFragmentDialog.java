/*
 * Surge-price popup that binds price, info, loyalty-badge and discount-note views and is driven by
 * a FixPricePresenter. The presenter is created in onViewCreated after all the lookups and loads
 * the fragment arguments, then calls the setters here. Yes, no and the info button all route
 * clicks to the presenter. The loyalty badge is tinted with the theme colour and loaded from a URL
 * with Coil.
 */
package com.veldevia.android.legacy.fragments.popup.price.surgeprice;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.popup.price.BasePriceFragmentDialog;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.base.BaseActivity;
import com.veldevia.gettdesign.util.UtilsKt;

import coil.Coil;
import coil.request.ImageRequest;

import unnamed.AnalyticsTracker;
import unnamed.CreditCardFormatter;
import unnamed.FixPricePresenter;
import unnamed.SurgePriceView;

@SuppressLint("ValidFragment")
public class SurgePriceFragmentDialog extends BasePriceFragmentDialog implements SurgePriceView, View.OnClickListener {
	public static final String TAG = "SurgePriceFragmentDialog";

	public TextView priceLabel, infoLabel, currentDiscountLabel, nextDiscountLabel;
	public ImageView infoButton, loyaltyImage;

	public FixPricePresenter presenter;

	/* @Constructors */
	public SurgePriceFragmentDialog() {}

	public SurgePriceFragmentDialog(BaseActivity<?> activity) {
		super(activity);
	}

	/* @AndroidLifecycle */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		priceLabel = view.findViewById(R.id.lbl_price);
		infoLabel = view.findViewById(R.id.lbl_info);
		infoButton = view.findViewById(R.id.btn_info);
		loyaltyImage = view.findViewById(R.id.img_loyalty);
		// The SRC_ATOP filter recolours the badge with the iconInteractive theme colour. It is set
		// on the view, so it also applies to images Coil loads later.
		loyaltyImage.setColorFilter(UtilsKt.gettColor(requireContext(), com.veldevia.gettdesign.R.attr.iconInteractive), PorterDuff.Mode.SRC_ATOP);
		currentDiscountLabel = view.findViewById(R.id.lbl_note_current_loyalty_discount);
		nextDiscountLabel = view.findViewById(R.id.lbl_note_next_loyalty_discount);

		// Only the info button is added here; the yes and no buttons were already wired by the
		// base class.
		infoButton.setOnClickListener(this);

		presenter = new FixPricePresenter(this, getAppComponent(), Settings.getUserSettings(), AnalyticsTracker.getInstance());
		presenter.loadArguments(getArguments());
	}

	@Override
	public int getLayoutRes() {
		return R.layout.fixed_price_surge_popup_fragment_dialog;
	}

	@Override
	public void onClick(View v) {
		// The info button leads to onDismissClicked, not to a confirm or cancel callback.
		if(v.getId() == R.id.btn_yes) {
			presenter.onConfirmClicked();
		} else if(v.getId() == R.id.btn_no) {
			presenter.onCancelClicked();
		} else if(v.getId() == R.id.btn_info) {
			presenter.onDismissClicked();
		}
	}

	/*  Utils@ */

	/* @PresenterView */
	@Override
	public void setPriceText(String text, String currency) {
		// Unlike the fixed-price popup, the currency is ignored here and the text is shown as
		// given.
		priceLabel.setText(text);
	}

	@Override
	public void setPriceVisible(boolean show) {
		priceLabel.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setInfoVisible(boolean show) {
		infoLabel.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setInfoButtonVisible(boolean show) {
		infoButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setCurrentDiscountVisible(boolean show) {
		currentDiscountLabel.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setNextDiscountVisible(boolean show) {
		nextDiscountLabel.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setLoyaltyImage(String url) {
		// The default badge shows while loading and replaces the image if the request fails, so
		// the view is never left empty. The request is tied to the image view's context.
		ImageRequest request = new ImageRequest.Builder(loyaltyImage.getContext())
				.data(url)
				.placeholder(R.drawable.loyalty_default_badge)
				.error(R.drawable.loyalty_default_badge)
				.target(loyaltyImage)
				.build();
		Coil.imageLoader(loyaltyImage.getContext()).enqueue(request);
	}

	@Override
	public void setInfoText(String text) {
		infoLabel.setText(text);
	}

	@Override
	public void setInfoStyledText(String text, String currency) {
		// Currency first here, the reverse of the fixed-price recommended price: currency "EUR"
		// and text "12" give "EUR 12", with the currency styled bold sans-serif.
		String formattedText = currency + " " + text;
		CharSequence spanned = CreditCardFormatter.styleWithFont(formattedText, currency, "sans-serif", android.graphics.Typeface.BOLD);
		infoLabel.setText(spanned);
	}

	@Override
	public void setCurrentDiscountHtml(String html) {
		// Html.fromHtml without flags turns the discount HTML into styled text for the note.
		currentDiscountLabel.setText(Html.fromHtml(html));
	}

	@Override
	public void setNextDiscountHtml(String html) {
		nextDiscountLabel.setText(Html.fromHtml(html));
	}

	/*  PresenterView@ */
}
