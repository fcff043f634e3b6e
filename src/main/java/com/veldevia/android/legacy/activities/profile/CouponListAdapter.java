/*
 * Shows a list of coupons in a RecyclerView, with a promo code field row on top and an "earn
 * credit" row at the bottom unless the config hides the text header, in which case only coupon
 * rows appear. getItemViewType maps each position to one of three row kinds, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder hands it to bindCouponView,
 * bindTextHeaderView or bindPlusView. Clicks and field events reach the screen's
 * CouponListListener through click listeners and an inner CouponActionListener built in the
 * constructor. Binding also writes each coupon's validity back into the shared list and keeps the
 * last bound promo field for getPromoCodeText.
 */
package com.veldevia.android.legacy.activities.profile;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.AppConfig;
import unnamed.CouponListConfig;
import unnamed.DeviceFeatures;
import unnamed.CreditCardFormatter;
import unnamed.FormatUtils;

public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Row kinds returned by getItemViewType and matched again in onCreateViewHolder and
	 * onBindViewHolder; changing one needs all three kept in step.
	 */
	public static final int COUPON_VIEW_TYPE = 1;
	public static final int PLUS_VIEW_TYPE = 2;
	public static final int COUPON_HEADER_VIEW_TYPE = 3;

	public Context context;
	public LayoutInflater inflater;
	public CouponActionListener listener;

	/**
	 * Indexed directly by coupon rows after the header offset is removed; bindActionButton changes
	 * each coupon's valid flag as rows bind.
	 */
	public List<Coupon> coupons;

	public View.OnClickListener invalidClickListener;
	public View.OnClickListener useClickListener;
	public View.OnClickListener addClickListener;
	public View.OnClickListener plusClickListener;

	public boolean readOnly;
	public boolean hideTextHeader;
	/**
	 * Compared against the field's current text in the header watcher; it changes only through the
	 * constructor or setHasPromoCode, not when the user types.
	 */
	public boolean hasEnteredText;

	/**
	 * Points at the header field from the most recent bindTextHeaderView call, and stays null
	 * while the header has never been bound or is hidden.
	 */
	public EditText promoEditText;

	/** The screen the coupon rows report to. */
	public CouponListListener couponListListener;
	public boolean keyboardOpen;

	/**
	 * The rows of coupons and the promo code field; readOnly (the pickup location can't be
	 * changed) shows every coupon as not usable here, and the config may hide the code field.
	 */
	public CouponListAdapter(Context context, List<Coupon> coupons, final CouponListListener couponListListener,
	                         boolean hasEnteredText, CouponListConfig config, boolean readOnly)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.coupons = coupons;
		this.couponListListener = couponListListener;
		this.hasEnteredText = hasEnteredText;
		this.hideTextHeader = config.isTextHeaderHidden();
		this.readOnly = readOnly;

		// Maps the field's events onto the screen listener: clearing focus reports onInputFocused,
		// a change in whether text is present reports onAdapterChanged, and the Done key reports
		// onPromoSubmitted.
		this.listener = new CouponActionListener()
		{
			@Override
			public void onFocusCleared()
			{
				couponListListener.onInputFocused();
			}

			@Override
			public void onCodeChanged()
			{
				couponListListener.onAdapterChanged();
			}

			@Override
			public void onCodeSubmitted()
			{
				couponListListener.onPromoSubmitted();
			}
		};
		this.invalidClickListener = view -> couponListListener.showInvalidCouponDialog();
		// The button tag is the coupon index set in bindActionButton, already adjusted for the
		// header row, so it indexes coupons without further offset.
		this.useClickListener = view -> couponListListener.onCouponUsed(this.coupons.get((int) view.getTag()));
		this.addClickListener = view -> couponListListener.onUnusedCouponClicked(this.coupons.get((int) view.getTag()));
		this.plusClickListener = view -> couponListListener.onEarnCreditClicked();
	}

	/** The promo code typed in the header's field; empty before the field is shown. */
	public String getPromoCodeText()
	{
		return promoEditText != null ? promoEditText.getText().toString() : "";
	}

	/** Whether the field holds a code (the screen then offers Done); the field's watcher compares with it. */
	public void setHasPromoCode(boolean hasPromoCode)
	{
		this.hasEnteredText = hasPromoCode;
	}

	/** Whether the keyboard is open over the list. The rows show the same either way; it is only kept. */
	public void setKeyboardOpen(boolean keyboardOpen)
	{
		this.keyboardOpen = keyboardOpen;
	}

	@Override
	public int getItemViewType(int position)
	{
		// With the header shown and 3 coupons, position 0 is the header, 1 to 3 are coupons and 4
		// is the plus row; with it hidden, the plus index equals coupons.size(), which
		// getItemCount never reaches.
		if (position == 0 && !this.hideTextHeader)
			return COUPON_HEADER_VIEW_TYPE;
		else if (position == (this.hideTextHeader ? this.coupons.size() : this.coupons.size() + 1))
			return PLUS_VIEW_TYPE;
		else
			return COUPON_VIEW_TYPE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == COUPON_VIEW_TYPE)
		{
			View view = this.inflater
					.inflate(R.layout.promo_code_coupon_item, parent, false);
			return new CouponViewHolder(view);
		}
		else if (viewType == COUPON_HEADER_VIEW_TYPE)
		{
			View view = this.inflater
					.inflate(R.layout.promo_code_coupon_text_header, parent, false);
			return new TextHeaderViewHolder(view);
		}
		else
		{
			View view = this.inflater
					.inflate(R.layout.promo_code_coupon_empty_item, parent, false);
			return new PlusViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (holder.getItemViewType() == COUPON_VIEW_TYPE)
			this.bindCouponView((CouponViewHolder) holder, position);
		else if (holder.getItemViewType() == COUPON_HEADER_VIEW_TYPE)
			this.bindTextHeaderView((TextHeaderViewHolder) holder, position);
		else
			this.bindPlusView((PlusViewHolder) holder, position);
	}

	@Override
	public int getItemCount()
	{
		// Adds the header and plus rows only when the header is shown; with it hidden there is one
		// row per coupon and nothing else.
		return this.hideTextHeader ? this.coupons.size() : this.coupons.size() + 2;
	}

	public final void bindCouponView(CouponViewHolder holder, int position)
	{
		// The header row only takes the first position when it is shown
		position = this.hideTextHeader ? position : position - 1;
		// Keeps the index from going negative, which would only happen if position 0 were bound as
		// a coupon while the header is shown.
		if (position < 0)
			position = 0;

		Coupon coupon = this.coupons.get(position);

		// Holders are reused across coupons, so the image starts hidden and loadCouponImage shows
		// it again only when there is a URL to load.
		holder.classImage.setVisibility(View.GONE);

		String amountText = FormatUtils
				.formatWithCurrency(coupon.getAmount(), Settings.getUserSettings().getCurrencySymbol());
		holder.amountLabel.setText(
				CreditCardFormatter
						.formatWithDimenStyle(context, amountText, Settings.getUserSettings().getCurrencySymbol(), R.dimen.guid_dim_29));
		holder.amountLabel.setVisibility(View.VISIBLE);

		holder.infoLabel.setText(context.getString(R.string.CouponMultiRide_info));
		holder.infoLabel.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(coupon.getDescription()))
		{
			holder.descriptionLabel.setText(coupon.getDescription());
			holder.descriptionLabel.setVisibility(View.VISIBLE);
		}
		else
			holder.descriptionLabel.setVisibility(View.GONE);

		// The expiration block appears only for a positive expiration time; coupons expiring soon
		// get guid_c18 for both labels, others black value and guid_c4 title.
		if (coupon.getExpirationTime() > 0)
		{
			holder.expirationLayout.setVisibility(View.VISIBLE);

			holder.expirationValueLabel.setText(coupon.getExpirationText());
			holder.expirationTitleLabel
					.setText(context.getString(R.string.CouponMultiRide_expiration_title));

			holder.expirationValueLabel.setTextColor(coupon.isExpiringSoon() ? context.getResources().getColor(R.color.guid_c18)
					: context.getResources().getColor(R.color.black));

			holder.expirationTitleLabel.setTextColor(coupon.isExpiringSoon() ? context.getResources().getColor(R.color.guid_c18)
					: context.getResources().getColor(R.color.guid_c4));

		}
		else
		{
			holder.expirationLayout.setVisibility(View.GONE);
		}

		// Type 1 coupons show the ride value and the uses left, so 5 total uses with 2 used shows
		// 3; other types show the first-time-rider or regular subtitle.
		if (coupon.getType() == 1)
			holder.usageLabel.setText(Html.fromHtml(context
					.getString(R.string.CouponMultiRide_usageDescription, coupon
							.getRideValue(), coupon.getTotalUses() - coupon.getUsedCount())));
		else
		{
			if (coupon.isFirstTimeRider())
				holder.usageLabel
						.setText(context.getString(R.string.CouponMultiRide_regular_coupon_ftr_subtitle));
			else
				holder.usageLabel
						.setText(ApplicationSettings.getInstance().isRussia()
								? context.getString(R.string.CouponMultiRide_regular_coupon_subtitle_ru)
								: context.getString(R.string.CouponMultiRide_regular_coupon_subtitle));
		}

		// Read-only lists and lists without the header mark every coupon invalid. Otherwise
		// division coupons and restricted coupons are valid only when car divisions are configured
		// and the coupon matches them; any other coupon is valid.
		if (hideTextHeader || readOnly)
		{
			bindActionButton(holder, false, position);
		}
		else
		{
			if (coupon.isDivisionCoupon())
			{
				if (AppConfig.getInstance().hasCarDivisions() && coupon.isDivisionAvailable(AppConfig.getInstance().getConfiguration().getCarDivisions()))
				{
					bindActionButton(holder, true, position);

					if (!coupon.isDivisionImageHidden())
					{
						String imageUrl;
						if (!TextUtils.isEmpty(coupon.getImageUrl()))
							imageUrl = coupon.getImageUrl();
						else
							imageUrl = findDivisionName(coupon.getDivisionIds());

						loadCouponImage(coupon, holder, imageUrl, R.drawable.ic_itg_car);
					}
				}
				else
				{
					bindActionButton(holder, false, position);
				}
			}
			else if (!TextUtils.isEmpty(coupon.getRestriction()))
			{
				if (AppConfig.getInstance().hasCarDivisions() && coupon.isRestrictionAvailable(AppConfig.getInstance().getConfiguration().getCarDivisions()))
				{
					bindActionButton(holder, true, position);
				}
				else
				{
					bindActionButton(holder, false, position);
				}
			}
			else
			{
				bindActionButton(holder, true, position);
			}
		}

		// Runs for any coupon with its own image URL, including invalid and read-only ones, using
		// a transparent placeholder instead of the car icon.
		if (!TextUtils.isEmpty(coupon.getImageUrl()))
			loadCouponImage(coupon, holder, coupon.getImageUrl(), R.drawable.bg_transperent);
	}

	public final void bindActionButton(CouponViewHolder holder, boolean isValid, int position)
	{
		// Stores the result on the coupon itself, so anything reading the list later sees the
		// validity from the most recent bind of that row.
		coupons.get(position).setValid(isValid);

		// The click listeners read this tag back to find the coupon in the list.
		holder.actionButton.setTag(position);

		if (isValid)
		{
			// In the order flow the button says "use" and calls onCouponUsed; outside it the
			// button says "add" and calls onUnusedCouponClicked.
			holder.actionButton.setText(Settings.getInstance().getOrderSettings()
					.isOrderFlow(false)
					? (ApplicationSettings.getInstance().isRussia()
					? context.getString(R.string.CouponMultiRide_button_use_ru)
					: context.getString(R.string.CouponMultiRide_button_use))
					: context.getString(R.string.CouponMultiRide_button_add));
			holder.actionButton.setOnClickListener(Settings.getInstance().getOrderSettings()
					.isOrderFlow(false) ? useClickListener : addClickListener);
			holder.actionButton.setTextColor(
					context.getResources().getColor(R.color.yellow_button_text));
		}
		else
		{
			holder.actionButton
					.setText(context.getString(R.string.CouponMultiRide_invalid_button_text));
			holder.actionButton.setOnClickListener(invalidClickListener);
			holder.actionButton
					.setTextColor(context.getResources().getColor(R.color.guid_c15));
		}
	}

	public final void bindPlusView(PlusViewHolder holder, int position)
	{
		if (ApplicationSettings.getInstance().isRussia())
			holder.actionText.setText(context.getString(R.string.CouponMultiRide_earn_credit_ru));
		else
			holder.actionText.setText(context.getString(R.string.CouponMultiRide_earn_credit));

		// plusClickListener ignores the view, so this tag is not read by the click path.
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(plusClickListener);
	}

	public final void bindTextHeaderView(TextHeaderViewHolder holder, int position)
	{
		// Reports only when the presence of non-blank text differs from hasEnteredText: with the
		// flag false, typing spaces reports nothing, typing "A" reports, and every later edit
		// keeps reporting until setHasPromoCode updates the flag.
		TextWatcher textWatcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				boolean hasText = !TextUtils.isEmpty(editable.toString().trim());
				if (hasText != hasEnteredText)
					listener.onCodeChanged();
			}
		};

		// The header holder can be bound more than once, so the previous watcher is removed first
		// to stop watchers piling up on the same field.
		if (holder.textWatcher != null)
			holder.couponEditText.removeTextChangedListener(holder.textWatcher);
		holder.textWatcher = textWatcher;
		holder.couponEditText.addTextChangedListener(textWatcher);

		holder.couponEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
			{
				if (id == EditorInfo.IME_ACTION_DONE)
				{
					listener.onCodeSubmitted();
					return true;
				}

				return false;
			}
		});

		if (DeviceFeatures.isRtl())
			holder.couponEditText.setGravity(Gravity.RIGHT);

		// An empty coupon list puts focus in the code field; otherwise focus is cleared and the
		// screen is told through onFocusCleared.
		if (coupons.size() == 0)
			holder.couponEditText.requestFocus();
		else
		{
			holder.couponEditText.clearFocus();
			this.listener.onFocusCleared();
		}

		this.promoEditText = holder.couponEditText;

		holder.itemView.setTag(position);
	}

	/**
	 * Returns the picker icon URL of the first configured division, in configuration order, whose
	 * id appears in the given array, or null when none match.
	 */
	public final String findDivisionName(int[] divisions)
	{
		List<CarDivision> carDivisions = AppConfig.getInstance().getConfiguration()
				.getCarDivisions();
		for (CarDivision carDivision : carDivisions)
			for (int division : divisions)
				if (carDivision.getId() == division)
					return carDivision.getPickerIconUrl();

		return null;
	}

	/**
	 * Loads the image with Picasso, then a one-shot layout listener on topHolder places it so its
	 * top margin is the holder's height minus 37dp, for example 120dp tall gives an 83dp margin.
	 * The coupon's own image also gets 16dp padding, while a division icon does not.
	 */
	public final void loadCouponImage(Coupon coupon, CouponViewHolder holder, final String imageUrl,
	                             int bgDrawable)
	{
		if (!TextUtils.isEmpty(imageUrl))
		{
			holder.classImage.setVisibility(View.VISIBLE);
			Picasso.get().load(imageUrl).placeholder(bgDrawable).into(holder.classImage);

			holder.topHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
			{
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom,
				                           int oldLeft, int oldTop, int oldRight, int oldBottom)
				{
					// Removes itself at once so the margin is worked out once per call rather than
					// on every later layout pass.
					v.removeOnLayoutChangeListener(this);

					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.classImage
							.getLayoutParams();
					layoutParams.setMargins(0, holder.topHolder.getHeight() - (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, context
									.getResources().getDisplayMetrics()), 0, 0);

					if (!TextUtils.isEmpty(imageUrl) && imageUrl
							.equalsIgnoreCase(coupon.getImageUrl()))
					{
						int padding = (int) TypedValue
								.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context
										.getResources().getDisplayMetrics());
						holder.classImage.setPaddingRelative(padding, padding, padding, padding);
					}

					holder.classImage.setLayoutParams(layoutParams);
					holder.classImage.setVisibility(View.VISIBLE);
				}
			});
		}
		else
		{
			holder.classImage.setVisibility(View.GONE);
		}
	}

	/** What the coupon list screen hears from its rows and its promo code field. */
	public interface CouponListListener
	{
		public void onCouponUsed(Coupon coupon);
		public void onUnusedCouponClicked(Coupon coupon);
		public void onEarnCreditClicked();
		public void showInvalidCouponDialog();
		public void onInputFocused();
		public void onPromoSubmitted();
		public void onAdapterChanged();
		public void onDismissed();
	}

	/**
	 * Events raised by the promo code field inside the adapter; the constructor's implementation
	 * forwards each one to CouponListListener.
	 */
	public interface CouponActionListener
	{
		public void onFocusCleared();
		public void onCodeChanged();
		public void onCodeSubmitted();
	}

	/**
	 * Caches the views of the promo_code_coupon_item layout so binding does no lookups.
	 */
	public static class CouponViewHolder extends RecyclerView.ViewHolder
	{
		public View topHolder;
		public ImageView classImage;
		public TextView amountLabel;
		public TextView usageLabel;
		public TextView expirationTitleLabel;
		public TextView expirationValueLabel;
		public View expirationLayout;
		public TextView infoLabel;
		public TextView descriptionLabel;
		public Button actionButton;

		public CouponViewHolder(View itemView)
		{
			super(itemView);

			amountLabel = (TextView) itemView.findViewById(R.id.lbl_coupon_total_amount);
			usageLabel = (TextView) itemView.findViewById(R.id.lbl_coupon_usage_description);
			expirationTitleLabel = (TextView) itemView.findViewById(R.id.lbl_expiration_title);
			expirationValueLabel = (TextView) itemView.findViewById(R.id.lbl_expiration_value);
			infoLabel = (TextView) itemView.findViewById(R.id.lbl_coupon_info);
			descriptionLabel = (TextView) itemView.findViewById(R.id.lbl_coupon_description);
			actionButton = (Button) itemView.findViewById(R.id.btn_coupon);
			expirationLayout = itemView.findViewById(R.id.layout_expiration);
			classImage = (ImageView) itemView.findViewById(R.id.img_class);
			topHolder = itemView.findViewById(R.id.layout_top_holder);
		}
	}

	public static class TextHeaderViewHolder extends RecyclerView.ViewHolder
	{
		public EditText couponEditText;
		/**
		 * Remembers the watcher added by the last bind so the next bind can remove it.
		 */
		public TextWatcher textWatcher;

		public TextHeaderViewHolder(View itemView)
		{
			super(itemView);
			couponEditText = (EditText) itemView.findViewById(R.id.txt_coupon);
		}
	}

	/**
	 * Holds the label of the "earn credit" row at the end of the list.
	 */
	public static class PlusViewHolder extends RecyclerView.ViewHolder
	{
		public TextView actionText;

		public PlusViewHolder(View itemView)
		{
			super(itemView);
			actionText = (TextView) itemView.findViewById(R.id.txt_action);

		}
	}
}
