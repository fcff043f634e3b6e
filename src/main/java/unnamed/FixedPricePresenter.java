package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.model.FixPriceEntity;
import com.veldevia.android.legacy.settings.UserSettings;

/**
 * Fills the fixed-price pop-up from the FixPriceEntity in its arguments (the keys
 * BasePriceFragmentDialog.putPriceArguments writes) and turns its buttons into the dialog's
 * notifications: yes (accept the price) -> notifyYes, no (opt out, shown only when the entity
 * allows it) -> notifyNo; either closes the pop-up. Only the first press reports; a later one
 * only closes.
 */
public class FixedPricePresenter extends WeakTarget<FixedPriceView> {
	public UserSettings settings;
	public AnalyticsEventTracker analytics;
	public FixPriceEntity fixPrice;
	public Enums.PricePopupOpenSource openSource;
	public boolean firstLoad = true;

	public FixedPricePresenter(FixedPriceView view, ServiceRegistry serviceRegistry, UserSettings settings, AnalyticsEventTracker analytics) {
		super(view, serviceRegistry);
		this.settings = settings;
		this.analytics = analytics;
	}

	public void loadArguments(Bundle args) {
		// The bundle must hold fix_price_object; every update below reads fixPrice.
		this.fixPrice = (FixPriceEntity) args.getSerializable("fix_price_object");
		this.openSource = (Enums.PricePopupOpenSource) args.getSerializable("open_source");
		FixedPriceView view = getReferent();
		if (view == null || fixPrice == null) {
			return;
		}
		updateTitle(view);
		updatePrice(view);
		updateToll(view);
		updateRecommendedPrice(view);
		updateBody(view);
		updateButtons(view);
	}

	public void onConfirmClicked() {
		FixedPriceView view = getReferent();
		if (view == null) {
			return;
		}
		if (firstLoad) {
			firstLoad = false;
			view.notifyYes();
		}
		view.dismissDialog();
	}

	public void onCancelClicked() {
		FixedPriceView view = getReferent();
		if (view == null) {
			return;
		}
		if (firstLoad) {
			firstLoad = false;
			view.notifyNo();
		}
		view.dismissDialog();
	}

	private void updateTitle(FixedPriceView view) {
		// Without a title of its own the pop-up uses the fixed-price screen title.
		view.setTitle(!TextUtils.isEmpty(fixPrice.getTitle()) ? fixPrice.getTitle() : view.getTitleText());
	}

	private void updatePrice(FixedPriceView view) {
		if (!TextUtils.isEmpty(fixPrice.getCharge())) {
			view.setPriceText(fixPrice.getCharge(), currency());
		} else {
			view.setPriceVisible(false);
		}
	}

	private void updateToll(FixedPriceView view) {
		if (!TextUtils.isEmpty(fixPrice.getTollsText())) {
			view.setTollText(fixPrice.getTollsText());
		} else {
			view.setTollVisible(false);
		}
	}

	private void updateRecommendedPrice(FixedPriceView view) {
		if (!TextUtils.isEmpty(fixPrice.getReferenceCharge())) {
			view.setRecommendedPrice(fixPrice.getReferenceCharge(), currency());
		} else {
			view.setRecommendedVisible(false);
		}
	}

	private void updateBody(FixedPriceView view) {
		// The comment lines are shown as bullets; a single HTML comment goes to the web body.
		if (fixPrice.getComments() != null && !fixPrice.getComments().isEmpty()) {
			view.setBodyItems(fixPrice.getComments(), true, true);
			view.setWebBodyVisible(false);
		} else if (!TextUtils.isEmpty(fixPrice.getComment())) {
			view.setBodyHtml(fixPrice.getComment());
			view.setBodyArrayVisible(false);
		} else {
			view.setBodyArrayVisible(false);
			view.setWebBodyVisible(false);
		}
	}

	private void updateButtons(FixedPriceView view) {
		view.setYesText(!TextUtils.isEmpty(fixPrice.getPositiveButtonText()) ? fixPrice.getPositiveButtonText() : view.getOkText());
		// Opting out is offered only when the entity allows it and names the button.
		if (fixPrice.canOptOut() && !TextUtils.isEmpty(fixPrice.getNegativeButtonText())) {
			view.setNoText(fixPrice.getNegativeButtonText());
		} else {
			view.setNoVisible(false);
			view.setDividerVisible(false);
		}
	}

	private String currency() {
		return settings != null ? settings.getCurrencySymbol() : "";
	}
}
