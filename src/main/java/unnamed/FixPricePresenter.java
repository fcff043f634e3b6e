/*
 * Backs a fixed-price popup: loadArguments reads a FixPriceEntity and an open source from a
 * Bundle, resolves the loyalty status, then runs update methods that show or hide each part of the
 * view from getReferent() depending on whether the matching entity strings are empty. Tracking
 * goes through the AnalyticsTracker kept in the field named view. The three click handlers share
 * firstLoad, so only the first click fires a price action. Methods that read fixPrice need
 * loadArguments to have run first.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.enums.Enums.PricePopupOpenSource;
import com.veldevia.android.enums.Enums.SurgeSubType;
import com.veldevia.android.legacy.model.FixPriceEntity;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.legacy.settings.UserSettings;

public class FixPricePresenter extends WeakTarget<FixPriceView> {
	public AnalyticsTracker view;
	public UserSettings settings;
	public FixPriceEntity fixPrice;
	public Enums.PricePopupOpenSource openSource;
	/**
	 * Cleared by whichever click handler runs first, so at most one of confirmPrice, cancelPrice
	 * or dismissPrice is ever called.
	 */
	public boolean firstLoad = true;
	/**
	 * Stays null when there is no user state or no current status; the report methods then send an
	 * empty account class.
	 */
	@Nullable
	public LoyaltyStatus loyaltyStatus;

	/**
	 * The UserSettings argument is stored in settings and the AnalyticsTracker in view; the other
	 * two go to WeakTarget.
	 */
	public FixPricePresenter(FixPriceView context, ServiceRegistry target, UserSettings activity, AnalyticsTracker settings) {
		super(context, target);

		this.settings = activity;
		this.view = settings;
	}

	private final boolean hasStops() {
		return this.fixPrice.getComments() != null && !this.fixPrice.getComments().isEmpty();
	}

	private final boolean hasPickupAddress() {
		return !TextUtils.isEmpty(this.fixPrice.getPositiveButtonText());
	}

	private final boolean hasDestinationAddress() {
		return !TextUtils.isEmpty(this.fixPrice.getCharge());
	}

	/**
	 * The negative button shows only when opting out is allowed and its text is non-empty; a
	 * non-empty meter fee picks the variant with the fee, otherwise button and fee are both
	 * hidden.
	 */
	private void updateConfirmState() {
		if (fixPrice.canOptOut() && hasPickupTime()) {
			if (hasDriverNote()) {
				getReferent().showNegativeButtonWithFee(fixPrice.getNegativeButtonText(), fixPrice.getMeterFee());
			} else {
				getReferent().showNegativeButton(fixPrice.getNegativeButtonText());
			}
		} else {
			getReferent().setNegativeButtonVisible(false);
			getReferent().setMeterFeeVisible(false);
		}
	}

	private void updatePickupUi() {
		// Falls back to the view's default text when opting out is not allowed or the entity text
		// is null or empty.
		if (fixPrice.canOptOut() && hasPickupAddress()) {
			getReferent().setPositiveButtonText(fixPrice.getPositiveButtonText());
		} else {
			getReferent().setPositiveButtonText(getReferent().getDefaultPositiveButtonText());
		}
	}

	private void updateDestinationUi() {
		// Does nothing when isAvailable() is false; otherwise the charge is shown with the
		// currency from settings, or hidden.
		if (!this.isAvailable()) {
			return;
		}

		if (hasDestinationAddress()) {
			String route = this.fixPrice.getCharge();
			getReferent().showCharge(route, this.settings.getCurrency());
		} else {
			getReferent().setChargeVisible(false);
		}
	}

	public final void reportFixPriceSelected() {
		// Surge-by-meter prices are not sent: both price fields go out as empty strings.
		final String price = fixPrice.isSurgeByMeter() ? "" : fixPrice.getCharge();
		final String originalPrice = fixPrice.isSurgeByMeter() ? "" : fixPrice.getSurgeNoLoyaltyPrice();
		final String accountClass = loyaltyStatus != null ? loyaltyStatus.getName() : "";
		view.trackSurgeMoreInfoClicked(price, originalPrice, accountClass,
				mapSurgeSubType(fixPrice.getSurgeSubType()));
	}

	public final void reportFixPriceOriginal() {
		// Returns early when isAvailable() is false, and adds the "original" label plus origin and
		// destination coordinates.
		if (!this.isAvailable()) {
			return;
		}
		final String price = fixPrice.isSurgeByMeter() ? "" : fixPrice.getCharge();
		final String originalPrice = fixPrice.isSurgeByMeter() ? "" : fixPrice.getSurgeNoLoyaltyPrice();
		final String accountClass = loyaltyStatus != null ? loyaltyStatus.getName() : "";
		this.view.trackSurgePopupAppears(price, originalPrice, accountClass,
				mapSurgeSubType(fixPrice.getSurgeSubType()), "original", fixPrice.getOriginLatitude(),
				fixPrice.getOriginLongitude(), fixPrice.getDestLatitude(), fixPrice.getDestLongitude());
	}

	/**
	 * Maps the three known surge subtypes to analytics labels and returns any other value
	 * unchanged, e.g. the FIXED_WITH_METER value becomes "external_fixed_with_meter"; a null value
	 * throws NullPointerException.
	 */
	public final String mapSurgeSubType(String value) {
		if (value.equals(Enums.SurgeSubType.FIX_PRICE.getValue())) {
			return "fixed";
		} else if (value.equals(Enums.SurgeSubType.METER.getValue())) {
			return "meter";
		} else {
			return (value.equals(Enums.SurgeSubType.FIXED_WITH_METER.getValue())
					? "external_fixed_with_meter" : value);
		}
	}

	public final boolean hasPromoCode() {
		return !TextUtils.isEmpty(this.fixPrice.getSurgeDiscountText());
	}

	/**
	 * True when either the rush-hour text or the no-loyalty price is non-empty, so updateOptionsUi
	 * can show a price beside empty rush-hour text.
	 */
	public final boolean hasContactDetails() {
		return !TextUtils.isEmpty(this.fixPrice.getSurgeRushHourText())
				|| !TextUtils.isEmpty(this.fixPrice.getSurgeNoLoyaltyPrice());
	}

	public final boolean hasDriverNote() {
		return !TextUtils.isEmpty(this.fixPrice.getMeterFee());
	}

	public final boolean hasPickupTime() {
		return !TextUtils.isEmpty(this.fixPrice.getNegativeButtonText());
	}

	public final boolean hasMeterPrice() {
		return !TextUtils.isEmpty(this.fixPrice.getSurgeNextStatusText());
	}

	public final boolean hasSecondaryPhone() {
		return !TextUtils.isEmpty(this.fixPrice.getSurgeNoLoyaltyPrice());
	}

	public final void loadLoyaltyStatus() {
		// The loyalty image is shown only when a status exists, but the popup-appears event is
		// reported either way.
		LoyaltyState currentUserState = ServiceLocator.get(UserSessionManager.class).getCurrentUserState();
		this.loyaltyStatus = currentUserState != null ? currentUserState.getCurrentStatus() : null;
		if (loyaltyStatus != null) {
			getReferent().showLoyaltyImage(loyaltyStatus.getImageUrl());
		}

		reportFixPriceOriginal();
	}

	public void onConfirmClicked() {
		// The first click reports the selection before confirming; any later click only closes.
		if (firstLoad) {
			firstLoad = false;
			reportFixPriceSelected();
			getReferent().confirmPrice();
			return;
		}
		getReferent().close();
	}

	public void onCancelClicked() {
		if (firstLoad) {
			firstLoad = false;
			getReferent().cancelPrice();
			return;
		}
		getReferent().close();
	}

	public void onDismissClicked() {
		if (firstLoad) {
			firstLoad = false;
			getReferent().dismissPrice();
			return;
		}
		getReferent().close();
	}

	public void loadArguments(Bundle args) {
		// fixPrice must be set before loadLoyaltyStatus, whose report reads it; a missing key
		// leaves it null and those reads throw NullPointerException.
		this.fixPrice = (FixPriceEntity) args.getSerializable("fix_price_object");
		this.openSource = (Enums.PricePopupOpenSource) args.getSerializable("open_source");

		loadLoyaltyStatus();

		updateDestinationUi();
		updateOptionsUi();
		updateFixedPriceUi();
		updateCampaignUi();
		updateMeterUi();
		updatePickupUi();
		updateConfirmState();
	}

	public final void updateCampaignUi() {
		if (hasPromoCode()) {
			getReferent().showDiscountText(fixPrice.getSurgeDiscountText());
		} else {
			getReferent().setDiscountTextVisible(false);
		}
	}
	

	public final void updateOptionsUi() {
		if (hasContactDetails()) {
			if (hasSecondaryPhone()) {
				getReferent().showRushHourTextWithPrice(this.fixPrice.getSurgeRushHourText(),
						this.fixPrice.getSurgeNoLoyaltyPrice());
			} else {
				getReferent().showRushHourText(this.fixPrice.getSurgeRushHourText());
			}
		} else {
			getReferent().setRushHourTextVisible(false);
		}
	}

	public final void updateFixedPriceUi() {
		// Only hides the comments; nothing here shows them when comments are present.
		if (!hasStops()) {
			getReferent().setCommentsVisible(false);
		}
	}

	public final void updateMeterUi() {
		if (hasMeterPrice()) {
			getReferent().showNextStatusText(this.fixPrice.getSurgeNextStatusText());
		} else {
			getReferent().setNextStatusTextVisible(false);
		}
	}
}
