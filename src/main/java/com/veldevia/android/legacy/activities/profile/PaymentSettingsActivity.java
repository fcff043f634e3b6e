/*
 * Runs the payment settings screen: the private and business card lists, the tip buttons, a
 * business promo row and a reporting toggle. initActivity builds the click listeners and tip
 * buttons, and onStart and most result handlers redraw both card lists through refreshCardLists
 * from the cards cached in the credit card manager. Server calls run as four numbered loaders
 * started with restartLoader: ids 0 and 1 update the tip with or without an active ride, 2 fetches
 * cards and 3 deletes one. onLoadFinished applies each result or rolls back the tip selection. The
 * current ride, reloaded in initActivity and onStart, decides which cards can be picked or deleted
 * and how tips behave.
 */
package com.veldevia.android.legacy.activities.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldevia.android.R;
import com.veldevia.android.legacy.BToBLead.B2bLeadActivity;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.helpers.CreditCardManager;
import com.veldevia.android.legacy.loaders.CreditCardsLoader;
import com.veldevia.android.legacy.loaders.DeleteCardLoader;
import com.veldevia.android.legacy.loaders.UpdateAutoPayInRideLoader;
import com.veldevia.android.legacy.loaders.UpdateAutoPayLoader;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.CreditCardsResponse;
import com.veldevia.android.legacy.model.OutstandingBalance;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.redesign.extentions.KotlinUIExtensionsKt;
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags;
import com.veldevia.android.redesign.ui.companies.SelfBusinessRegistrationActivity;
import com.veldevia.android.redesign.ui.customviews.BadgeView;

import java.util.List;

import unnamed.AppConfig;
import unnamed.DialogActionListener;
import unnamed.DeviceFeatures;
import unnamed.ServiceLocator;
import unnamed.ErrorInfo;
import unnamed.UserSessionManager;
import unnamed.Analytics;
import unnamed.CardTextFormatter;
import com.veldevia.android.redesign.extentions.AccessibilityExtensionsKt;
import com.veldevia.android.redesign.extentions.OrderFlowViewExtensionsKt;
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity;
import unnamed.ActivityUtils;
import unnamed.LoaderResult;
import unnamed.DialogHelper;

public class PaymentSettingsActivity extends LegacyBaseMapActivity implements SwipeRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener {
   public Toolbar toolbar;
   /**
    * Set in onActivityResult when request code 1 ends without RESULT_OK while a prompt is pending,
    * and cleared in onStart once the prompt has been shown.
    */
   public boolean showPendingPrompt = false;
   public SwipeRefreshLayout swipeRefreshLayout;
   /**
    * Id of the tip button last confirmed as selected. buildTipButtons sets each button's id to its
    * tip percent, so this value is also that percent, and error handling checks it again to undo a
    * failed change.
    */
   public int selectedTipId;
   public LayoutInflater inflater;
   public RadioGroup tipsGroup;
   /**
    * The listeners below are created in initActivity and attached by createCardView and
    * createAddCardView, so they must exist before any card list is drawn.
    */
   public View.OnClickListener addPrivateCardClickListener;
   public View.OnClickListener addBusinessCardClickListener;
   public View.OnClickListener privateCardClickListener;
   public View.OnClickListener businessCardClickListener;
   public View.OnClickListener deleteCardClickListener;
   public View.OnClickListener businessPromoClickListener;

   /**
    * FLAG_ACTIVITY_REORDER_TO_FRONT brings an instance already in the task to the front instead of
    * stacking a second copy.
    */
   public static void start(Context context) {
      Intent intent = new Intent(context, PaymentSettingsActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      context.startActivity(intent);
   }

   /**
    * These static helpers only forward from the anonymous click listeners to the instance methods.
    */
   public static void deleteCardFromList(PaymentSettingsActivity paymentSettingsActivity, CreditCard card) {
      paymentSettingsActivity.confirmDeleteCard(card);
   }

   public static void selectCardFromList(PaymentSettingsActivity paymentSettingsActivity, CreditCard card, boolean isBusinessCard) {
      paymentSettingsActivity.selectCard(card, isBusinessCard);
   }

   public static void openCardMenuFromList(PaymentSettingsActivity paymentSettingsActivity, boolean isBusiness) {
      paymentSettingsActivity.openCardMenu(isBusiness);
   }

   public static void openBusinessRegistrationFromList(PaymentSettingsActivity paymentSettingsActivity) {
      paymentSettingsActivity.openBusinessRegistration();
   }

   /**
    * Because tip buttons use their percent as view id, checkedId is passed straight to updateTip
    * as the tip value.
    */
   @Override
   public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
      // Re-selecting the confirmed tip does nothing, and -1 comes from clearCheck, as in
      // updateTipsSection for company-tipped rides, so neither sends an update.
      if (checkedId != this.selectedTipId && checkedId != -1) {
         // While an active ride uses payment type 1 the change is ignored and no request is sent;
         // the button stays as the user checked it.
         if (this.isRideActive() && currentRide.getPaymentType() == 1) {
            return;
         }

         Analytics.getInstance().trackTipSelected(checkedId);
         this.updateTip(null, checkedId);
      }
   }

   /**
    * Stores the id under the private or business key, then redraws both lists from the cached
    * cards so the selected mark moves.
    */
   public final void setSelectedCard(String card_id, boolean isBusinessCard) {
      if (isBusinessCard) {
         AppConfig.getInstance().setSelectedBusinessCardId(card_id);
      } else {
         AppConfig.getInstance().setSelectedPrivateCardId(card_id);
      }

      this.refreshCardLists(Settings.getInstance().getCreditCardManager().getCards());
   }

   /**
    * With an active ride loader 0 sends the card id and tip for that ride; otherwise loader 1
    * stores only the default tip. restartLoader drops any pending request with the same id, so
    * rapid taps send only the latest choice.
    */
   public final void updateTip(String card_id, int tip) {
      Bundle bundle;
      if (this.isRideActive()) {
         bundle = new Bundle();
         bundle.putInt("tip", tip);
         bundle.putString("card_id", card_id);
         this.getSupportLoaderManager().restartLoader(0, bundle, this);
      } else {
         bundle = new Bundle();
         bundle.putInt("tip", tip);
         this.getSupportLoaderManager().restartLoader(1, bundle, this);
      }

   }

   /**
    * Only the note text changes here; the checked button is left as it is.
    */
   public final void showTipNote(int tip) {
      TextView tipNote = (TextView)this.findViewById(R.id.tips_note);
      String text;
      if (Settings.getInstance().isBusinessMode()) {
         text = this.getString(R.string.ecc_credit_cards_tip, String.valueOf(tip));
      } else {
         text = this.getString(R.string.AutoPay_CreditCardsListActivity_tipnote, String.valueOf(tip));
      }

      tipNote.setText(text);
   }

   /**
    * Rebuilds the radio buttons from the user's tip options and checks the one equal to
    * getSelectedTipPercent, or the first button when none matches.
    */
   public final void buildTipButtons() {
      this.tipsGroup.removeAllViews();
      LayoutInflater inflater = LayoutInflater.from(this);
      int selectedTip = this.getSelectedTipPercent();
      boolean anyChecked = false;
      List<Integer> tips = Settings.getUserSettings().getTipOptions();

      for (int index = 0; index < tips.size(); index++) {
         Integer tip = tips.get(index);
         RadioButton radioButton = (RadioButton)inflater.inflate(R.layout.tip_radiobutton_nof, this.tipsGroup, false);
         // Options [10, 15, 20] get the first, middle and last backgrounds in turn; a single
         // option counts as index 0 and gets only the first background.
         radioButton.setElevation(DialogHelper.dpToPx(2));
         int radioBg;
         if (index == 0) {
            radioBg = R.drawable.tip_selector_nof_first;
         } else if (index == tips.size() - 1) {
            radioBg = R.drawable.tip_selector_nof_last;
         } else {
            radioBg = R.drawable.tip_selector_nof;
         }

         radioButton.setBackgroundResource(radioBg);
         radioButton.setText(String.format("%d%%", tip));
         // Using the percent as view id lets onCheckedChanged and getCheckedRadioButtonId yield
         // the tip directly.
         radioButton.setId(tip);
         if (tip.intValue() == selectedTip) {
            // selectedTipId is set before the checked button joins the group, so any
            // checked-change callback the group raises sees the same id and sends no update.
            this.selectedTipId = radioButton.getId();
            radioButton.setChecked(true);
            anyChecked = true;
         }

         this.tipsGroup.addView(radioButton);
      }

      // Reached when the stored tip, for example 12, is not among the options; the first button is
      // then checked and recorded.
      if (!anyChecked) {
         this.selectedTipId = this.tipsGroup.getChildAt(0).getId();
         ((RadioButton)this.tipsGroup.getChildAt(0)).setChecked(true);
      }

      TextView currentTip = (TextView)this.findViewById(R.id.tips_note);
      currentTip.setText(Settings.getInstance().isBusinessMode() ? this.getString(R.string.ecc_credit_cards_tip, String.valueOf(this.getSelectedTipPercent())) : this.getString(R.string.AutoPay_CreditCardsListActivity_tipnote, String.valueOf(this.getSelectedTipPercent())));
   }

   /**
    * Marks the result OK with a flag telling the caller to reload its divisions. A later setResult
    * call made by this class replaces this data.
    */
   public final void notifyDivisionsChanged() {
      Intent data = new Intent();
      data.putExtra("PARAM_SHOULD_CALL_AVAILABLE_DIVISIONS", true);
      this.setResult(RESULT_OK, data);
   }

   public final boolean isRideInProgress() {
      return currentRide != null && currentRide.isActive();
   }

   /**
    * Both branches use request code 36, so onActivityResult can re-check the promo row afterwards.
    * The lead form gets the current ride's pickup address, or an empty string when there is no
    * ride or pickup.
    */
   public final void openBusinessRegistration() {
      Analytics.getInstance().trackBusinessPromoClicked();
      if (FeatureFlags.INSTANCE.isMobileB2bSelfRegistrationEnabled()) {
         SelfBusinessRegistrationActivity.Launcher.startForResult(this, 36, "payment settings");
      } else {
         Intent intent = new Intent(this, B2bLeadActivity.class);
         intent.putExtra("PARAM_BUSINESS_PROMO_SOURCE", "payment settings");
         String pickupAddress = "";
         if (currentRide != null && currentRide.getPickup() != null) {
            pickupAddress = currentRide.getPickup().getAddress();
         }

         intent.putExtra("PARAM_BUSINESS_PROMO_LOCATION", pickupAddress);
         this.startActivityForResult(intent, 36);
      }

   }

   /**
    * During an active ride the card screen is told to skip its outstanding balance screen.
    */
   public final void openCardMenu(boolean isBusiness) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("PARAM_ADD_BUSINESS_CREDIT_CARD", isBusiness);
      bundle.putBoolean("PARAM_PREVENT_OB_SCREEN", this.isRideActive());
      AddCreditCardActivity.Launcher.launch(this, "Menu", bundle);
   }

   public final boolean isRideActive() {
      return currentRide != null && currentRide.isActive();
   }

   @Override
   public void initActivity(Bundle savedInstanceState) {
      this.setContentView(R.layout.payment_settings_activity);
      this.toolbar = (Toolbar)this.findViewById(R.id.toolbar);
      this.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
      this.toolbar.setTitle(R.string.drawer_item_payment_setting);
      this.setSupportActionBar(this.toolbar);
      this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            PaymentSettingsActivity.this.onBackPressed();
         }
      });
      this.toolbar.bringToFront();
      this.swipeRefreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.swipeContainer);
      this.swipeRefreshLayout.setOnRefreshListener(this);
      // Read before anything else here, since the tip and card code below checks isRideActive.
      currentRide = AppConfig.getInstance().getCurrentRide();
      this.deleteCardClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Analytics.getInstance().trackDeleteCardClicked(((CreditCard)v.getTag()).isBusiness(), Settings.getInstance().isSplitFareEnabled());
            PaymentSettingsActivity.deleteCardFromList(PaymentSettingsActivity.this, (CreditCard)v.getTag());
         }
      };
      this.privateCardClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Analytics.getInstance().trackCardSelected(false);
            PaymentSettingsActivity.selectCardFromList(PaymentSettingsActivity.this, (CreditCard)v.getTag(), false);
         }
      };
      this.businessCardClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Analytics.getInstance().trackCardSelected(true);
            PaymentSettingsActivity.selectCardFromList(PaymentSettingsActivity.this, (CreditCard)v.getTag(), true);
         }
      };
      this.addPrivateCardClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            Analytics.getInstance().trackAddCardClicked(false);
            PaymentSettingsActivity.openCardMenuFromList(PaymentSettingsActivity.this, false);
         }
      };
      this.addBusinessCardClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            Analytics.getInstance().trackAddCardClicked(true);
            PaymentSettingsActivity.openCardMenuFromList(PaymentSettingsActivity.this, true);
         }
      };
      this.businessPromoClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            PaymentSettingsActivity.openBusinessRegistrationFromList(PaymentSettingsActivity.this);
         }
      };
      this.inflater = LayoutInflater.from(this);
      this.tipsGroup = (RadioGroup)this.findViewById(R.id.tips_group);
      this.tipsGroup.setOnCheckedChangeListener(this);
      // UK builds get their own title for the card list.
      if (ApplicationSettings.getInstance().isUk()) {
         ((TextView)this.findViewById(R.id.cards_title)).setText(R.string.AutoPay_CreditCardsListActivity_list_title_uk);
      }

      this.hideAutoPayNote();
      // The buttons must exist before updateTipsSection, which may clear or disable them.
      this.buildTipButtons();
      this.updateTipsSection();
      if (Settings.getInstance().isBusinessMode()) {
         this.applyBusinessTipsStyle();
      }

      boolean showBusinessPromo = DialogHelper.isBusinessPromoSupported() && Settings.getInstance().isBusinessPromoEnabled();
      this.setBusinessPromoVisible(showBusinessPromo);
      this.findViewById(R.id.business_promo_layout).setOnClickListener(this.businessPromoClickListener);
      View concurListItemLayout = this.findViewById(R.id.concur_list_item_layout);
      final View concurSubtitle = this.findViewById(R.id.concur_subtitle);
      // The reporting toggle is shown only when the feature is on and no ride is active.
      if (Settings.getInstance().getFeatures().isConcurEnabled() && !this.isRideActive()) {
         concurListItemLayout.setVisibility(View.VISIBLE);
         final SwitchCompat switcher = (SwitchCompat)concurListItemLayout.findViewById(R.id.switcher);
         switcher.setChecked(AppConfig.getInstance().isConcurReportingOn());
         switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               AppConfig.getInstance().setConcurReportingOn(isChecked);
               Analytics.getInstance().trackConcurToggled(isChecked);
               if (isChecked) {
                  concurSubtitle.setVisibility(View.VISIBLE);
               } else {
                  concurSubtitle.setVisibility(View.GONE);
               }

            }
         });
         // Tapping anywhere on the row toggles the switch, which runs the listener above to save
         // the value and show or hide the subtitle.
         concurListItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
               switcher.toggle();
            }
         });
         if (AppConfig.getInstance().isConcurReportingOn()) {
            concurSubtitle.setVisibility(View.VISIBLE);
         } else {
            concurSubtitle.setVisibility(View.GONE);
         }
      } else {
         concurListItemLayout.setVisibility(View.GONE);
         concurSubtitle.setVisibility(View.GONE);
      }

      // A null list means cards were never loaded; an empty list is kept and does not cause a
      // fetch.
      if (Settings.getInstance().getCreditCardManager().getCards() == null) {
         this.reloadCards();
      }

      ((TextView)this.findViewById(R.id.tips_note)).setGravity(DeviceFeatures.isRtl() ? 5 : 3);
      // The promo flag is computed again the same way as showBusinessPromo above for the analytics
      // event.
      Analytics.getInstance().trackScreenOpened(DialogHelper.isBusinessPromoSupported() && Settings.getInstance().isBusinessPromoEnabled(), Settings.getInstance().getFeatures().isConcurEnabled(), AppConfig.getInstance().isConcurReportingOn());
   }

   /**
    * Only RadioButton children are changed, so other views in the group keep their enabled state.
    */
   public final void setTipsEnabled(boolean enabled) {
      for(int i = 0; i < this.tipsGroup.getChildCount(); ++i) {
         if (this.tipsGroup.getChildAt(i) instanceof RadioButton) {
            this.tipsGroup.getChildAt(i).setEnabled(enabled);
         }
      }

   }

   public final void setTipsVisible(boolean isVisible) {
      this.findViewById(R.id.tips_title).setVisibility(isVisible ? View.VISIBLE : View.GONE);
      this.findViewById(R.id.tips_container).setVisibility(isVisible ? View.VISIBLE : View.GONE);
      this.findViewById(R.id.tips_note).setVisibility(isVisible ? View.VISIBLE : View.GONE);
   }

   /**
    * Rebuilds the private list from the non-business cards and ends it with an add-card row.
    * isCardsSelectedEnabled shows the delete buttons, and isCardSelected false leaves every
    * selected mark hidden. In business mode with no ride in progress the business list is rebuilt
    * from the same cards.
    */
   public final void showPrivateCards(List<CreditCard> cards, boolean isCardsSelectedEnabled, boolean isCardSelected) {
      LinearLayout parent = (LinearLayout)this.findViewById(R.id.credit_card_group);
      parent.removeAllViews();

      for (CreditCard card : cards) {
         if (!card.isBusiness()) {
            // With no stored selection every card is shown as selected
            boolean isSelected = isCardSelected && (AppConfig.getInstance().getSelectedPrivateCardId() == null || card.getId().equalsIgnoreCase(AppConfig.getInstance().getSelectedPrivateCardId()));
            parent.addView(this.createCardView(parent, card, isCardsSelectedEnabled, isSelected, false));
         }
      }

      parent.addView(this.createAddCardView(parent, false));
      if (Settings.getInstance().isBusinessMode() && !this.isRideInProgress()) {
         this.setBusinessLabels();
         this.showBusinessCards(cards, isCardsSelectedEnabled, isCardSelected);
      }
   }

   /**
    * Same rules as the private list, but against the stored business card id. A null id marks
    * every business card as selected.
    */
   public final void showBusinessCards(List<CreditCard> cards, boolean isCardsSelectedEnabled, boolean isCardSelected) {
      this.findViewById(R.id.cards_title).setVisibility(View.VISIBLE);
      this.findViewById(R.id.business_cards_title).setVisibility(View.VISIBLE);
      LinearLayout parent = (LinearLayout)this.findViewById(R.id.business_credit_card_group);
      parent.removeAllViews();

      for (CreditCard card : cards) {
         if (card.isBusiness()) {
            boolean isSelected = isCardSelected && (AppConfig.getInstance().getSelectedBusinessCardId() == null || card.getId().equalsIgnoreCase(AppConfig.getInstance().getSelectedBusinessCardId()));
            parent.addView(this.createCardView(parent, card, isCardsSelectedEnabled, isSelected, true));
         }
      }

      parent.addView(this.createAddCardView(parent, true));
   }

   /**
    * The default label is kept outside business mode; in business mode it names the private or
    * business kind.
    */
   public final View createAddCardView(ViewGroup parent, boolean isBusinessCard) {
      final View view = this.inflater.inflate(R.layout.creditcard_add_list_item, parent, false);
      view.setClickable(true);
      view.setOnClickListener(isBusinessCard ? this.addBusinessCardClickListener : this.addPrivateCardClickListener);
      if (Settings.getInstance().isBusinessMode()) {
         ((TextView)view.findViewById(R.id.txtLabel)).setText(isBusinessCard ? R.string.ecc_add_business_credit_card : R.string.ecc_add_private_credit_card);
      }

      OrderFlowViewExtensionsKt.setAccessibilityAction(view, "", 16, this.getString(R.string.payment_settings_add_card_action));
      return view;
   }

   /**
    * Builds one card row. showDeleteBtn makes delete possible unless the card is locked. Text
    * color, icon and status line depend on outstanding balance, expiry and the ride's payment
    * type.
    */
   public final View createCardView(ViewGroup parent, CreditCard card, boolean showDeleteBtn, boolean isSelected, boolean isBusinessCard) {
      View view = this.inflater.inflate(R.layout.creditcard_list_item_redesign, parent, false);
      boolean hasOutstandingBalance = DialogHelper.hasOutstandingBalance(card);
      int outStandingBalance = DialogHelper.getOutstandingBalanceCount(card);
      boolean canDelete;
      if (showDeleteBtn && !card.isLocked()) {
         canDelete = true;
      } else {
         canDelete = false;
      }

      boolean isExpired = Settings.getInstance().getCreditCardManager().isExpired(card);
      View btnDelete = view.findViewById(R.id.img_delete);
      ImageView txtOB = (ImageView)view.findViewById(R.id.text_ob_img);
      TextView txtExpired = (TextView)view.findViewById(R.id.text_expired);
      btnDelete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
      view.findViewById(R.id.img_selected).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
      if (canDelete) {
         btnDelete.setTag(card);
         btnDelete.setOnClickListener(this.deleteCardClickListener);
      }

      ImageView img = (ImageView)view.findViewById(R.id.image);
      TextView text = (TextView)view.findViewById(R.id.text);
      TextView l1Text = (TextView)view.findViewById(R.id.subtext);
      if (Settings.getInstance().getFeatures().isBusinessCardsEnabled() && isBusinessCard && card.getCompany() != null) {
         text.setText(card.getCompanyName());
         text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         AccessibilityExtensionsKt.setAccessibilityText(text, card.getCompanyName());
         l1Text.setText(card.getDisplayName());
         l1Text.setVisibility(View.VISIBLE);
      } else {
         text.setText(card.getDisplayName());
         l1Text.setVisibility(View.GONE);
      }

      img.setImageDrawable(card.getCardPaymentDrawable());
      // Text color starts from the balance state, and the expired branch below overrides it.
      text.setTextColor(this.getResources().getColor(hasOutstandingBalance ? R.color.guid_c18 : R.color.gray10));
      if (isExpired) {
         txtExpired.setVisibility(View.VISIBLE);
         txtExpired.setText(R.string.credit_card_expired_notice);
         text.setTextColor(this.getResources().getColor(R.color.guid_c15));
         // An expired card with a balance keeps its payment icon; without a balance it gets the
         // expired icon.
         if (!hasOutstandingBalance) {
            img.setImageDrawable(card.getExpiredIcon());
         }
      } else if (Settings.getInstance().getCreditCardManager().isExpiringSoon(card)) {
         txtExpired.setVisibility(View.VISIBLE);
         txtExpired.setText(CardTextFormatter.getExpiringSoonText(card));
      } else {
         txtExpired.setVisibility(View.GONE);
      }

      view.setTag(card);
      view.findViewById(R.id.img_ob).setVisibility(hasOutstandingBalance ? View.VISIBLE : View.GONE);
      // A balance replaces any expiry text with the balance label and shows a badge with the
      // count, and both the icon and the label open the balance screen.
      if (hasOutstandingBalance) {
         ((BadgeView)view.findViewById(R.id.img_ob)).setNumber(outStandingBalance);
         txtOB.setVisibility(View.VISIBLE);
         txtExpired.setVisibility(View.VISIBLE);
         txtExpired.setText(Settings.getInstance().getBalanceDialogInfo().getCardLabel());
         txtOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
               PaymentSettingsActivity.this.openOutstandingBalance();
            }
         });
         txtExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
               PaymentSettingsActivity.this.openOutstandingBalance();
            }
         });
      } else {
         // Rows are recycled from a fresh inflate, but this clears the label's click when no
         // balance applies.
         txtExpired.setOnClickListener(null);
      }

      // With an active ride on payment type 2, or an expired card, the row never selects the card.
      if (this.isRideActive() && currentRide.getPaymentType() == 2 || isExpired) {
         // Such cards can't be selected; only a card with a balance leads to the balance screen
         if ((this.isRideActive() || isExpired) && DialogHelper.hasOutstandingBalance(card)) {
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  PaymentSettingsActivity.this.openOutstandingBalance();
                  // Its return value is ignored here; this click only opens the balance screen.
                  Settings.getInstance().allowsCardSelectionWithBalance();
               }
            });
         }
      } else {
         view.setClickable(true);
         // All other rows select the card through the private or business listener, which passes
         // the tagged card to selectCard.
         view.setOnClickListener(isBusinessCard ? this.businessCardClickListener : this.privateCardClickListener);
      }

      return view;
   }

   /**
    * Called from initActivity only in business mode.
    */
   public final void applyBusinessTipsStyle() {
      TextView tipsTitle = (TextView)this.findViewById(R.id.tips_title);
      tipsTitle.setBackgroundColor(-1);
      ((LinearLayout)this.findViewById(R.id.credit_card_group)).setShowDividers(6);
   }

   /**
    * Tips show only when at least one private card exists and tips are available. With an active
    * ride, the ride settings decide whether the section shows, what title it has and whether the
    * buttons can be used; without one, the buttons are enabled and the note shows the selected
    * percent.
    */
   public final void updateTipsSection() {
      if (Settings.getInstance().getCreditCardManager().hasCards(false) && Settings.getInstance().isTipsAvailable()) {
         TextView tipNote = (TextView)this.findViewById(R.id.tips_note);
         if (this.isRideActive()) {
            if (currentRide.getRideSettings().isTipsEnabled()) {
               this.setTipsVisible(true);
               ((TextView)this.findViewById(R.id.tips_title)).setText(currentRide.getRideSettings().getTexts().getTipsTitle());
               if (currentRide.isBusinessRide() && currentRide.getRideSettings().hasCompanyTip()) {
                  // clearCheck makes onCheckedChanged receive -1, which it ignores, so no tip
                  // update is sent.
                  this.tipsGroup.clearCheck();
                  this.setTipsEnabled(false);
                  if (currentRide.getRideSettings().isCompanyTipIncluded()) {
                     // When the company tip is included, the note shows the ride's company tip
                     // percent instead of the user's choice.
                     tipNote.setText(Settings.getInstance().isBusinessMode()
                           ? this.getString(R.string.ecc_credit_cards_tip, String.valueOf(currentRide.getRideSettings().getCompanyTipPercent()))
                           : this.getString(R.string.AutoPay_CreditCardsListActivity_tipnote_company, String.valueOf(currentRide.getRideSettings().getCompanyTipPercent())));
                  } else {
                     tipNote.setText(this.getString(R.string.AutoPay_CreditCardsListActivity_tipnote_company_notip));
                  }
               } else if (!currentRide.isSplitFareOwner()) {
                  ((TextView)this.findViewById(R.id.tips_title)).setText(this.getString(R.string.split_fare_invitee_tip, currentRide.getSplitFareParticipants().getOwnerName()));
                  this.setTipsEnabled(false);
               } else {
                  this.setTipsEnabled(true);
               }
            } else {
               this.setTipsVisible(false);
            }
         } else {
            tipNote.setVisibility(View.VISIBLE);
            this.setTipsEnabled(true);
            this.setTipsVisible(true);
            tipNote.setText(Settings.getInstance().isBusinessMode()
                  ? this.getString(R.string.ecc_credit_cards_tip, String.valueOf(this.getSelectedTipPercent()))
                  : this.getString(R.string.AutoPay_CreditCardsListActivity_tipnote, String.valueOf(this.getSelectedTipPercent())));
         }
      } else {
         this.setTipsVisible(false);
      }
   }

   /**
    * Shows the pull-to-refresh spinner; onLoadFinished hides it for loader 2 on both success and
    * failure.
    */
   public final void reloadCards() {
      this.setRefreshing(true);
      this.getSupportLoaderManager().restartLoader(2, null, this);
   }

   @Override
   public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
      switch(id) {
      case 0:
         this.showProgressDialog("AUTOPAY_UPDATE_IN_RIDE_LOADER_ID");
         return new UpdateAutoPayInRideLoader(this.getApplicationContext(), ApplicationSettings.getInstance().getUserPhone(), currentRide.getRideId(), args.getString("card_id"), args.getInt("tip"));
      case 1:
         this.showProgressDialog("AUTOPAY_UPDATE_LOADER_ID");
         return new UpdateAutoPayLoader(this.getApplicationContext(), ApplicationSettings.getInstance().getUserId(), args.getInt("tip"));
      case 2:
         return new CreditCardsLoader(this.getApplicationContext(), ApplicationSettings.getInstance().getUserPhone());
      case 3:
         this.showProgressDialog("DELETE_CARD_LOADER_ID");
         return new DeleteCardLoader(this.getApplicationContext(), args.getString("card_id"), ApplicationSettings.getInstance().getUserPhone());
      default:
         // Any other id is handled by the base activity.
         return super.onCreateLoader(id, args);
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onSetupComplete() {
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The home button closes the screen unless navigation is locked; returning false then leaves
      // the event unhandled.
      if (item.getItemId() == android.R.id.home) {
         if (this.isNavigationLocked()) {
            return false;
         } else {
            this.finish();
            return true;
         }
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onRefresh() {
      Analytics.getInstance().trackCardsRefreshed();
      this.reloadCards();
   }

   public final void hideAutoPayNote() {
      ((TextView)this.findViewById(R.id.lbl_ob_note)).setVisibility(View.GONE);
   }

   /**
    * True with no active ride or when the ride uses payment type 4. refreshCardLists passes this
    * as isCardSelected, so in other ride modes no card shows a selected mark.
    */
   public final boolean isPersonalPaymentMode() {
      return !this.isRideActive() || currentRide.getPaymentType() == 4;
   }

   @Override
   public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult data) {
      this.hideProgressDialog();
      super.onLoadFinished(loader, data);
      if (data != null && data.getError() == null) {
         switch(loader.getId()) {
         case 0: {
            // The group already holds the user's new choice, so it becomes the confirmed tip used
            // for later rollbacks.
            this.selectedTipId = this.tipsGroup.getCheckedRadioButtonId();
            int tip = ((UpdateAutoPayInRideLoader)loader).getAutoPayMode();
            if (currentRide != null) {
               currentRide.setAutoTip(tip);
            }

            // Outside personal mode refreshCardLists would hide all selected marks, so the list is
            // redrawn here with marks on.
            if (!this.isPersonalPaymentMode()) {
               this.showPrivateCards(Settings.getInstance().getCreditCardManager().getCards(), !this.isRideActive(), true);
            }

            this.getEventBus().post(new UserSessionManager.Events.TipUpdatedEvent(tip));
            this.showTipNote(tip);
            break;
         }
         case 1:
            // The loader's autoPayMode becomes the stored default tip; selectedTipId equals the
            // percent, so it can be passed to showTipNote.
            ServiceLocator.get(UserSessionManager.class).setDefaultTip(Settings.getUserSettings(), ((UpdateAutoPayLoader)loader).autoPayMode);
            this.selectedTipId = this.tipsGroup.getCheckedRadioButtonId();
            this.showTipNote(this.selectedTipId);
            break;
         case 2: {
            this.setRefreshing(false);
            // The old count is read before saveCards replaces the cache, so the change can be
            // detected below.
            int previousCardsSize = 0;
            List<CreditCard> previousCards = Settings.getInstance().getCreditCardManager().getCards();
            if (previousCards != null) {
               previousCardsSize = previousCards.size();
            }

            List<CreditCard> cards = ((CreditCardsResponse)data.getData()).getCreditCards();
            ServiceLocator.get(UserSessionManager.class).saveCards(Settings.getInstance(), cards);
            this.refreshCardLists(cards);
            // The tip section depends on having cards, so it is rebuilt only when the list goes
            // from empty to non-empty or back; for example 0 to 2 cards rebuilds, while 2 to 3
            // does not.
            if (Settings.getInstance().isTipsAvailable() && (previousCardsSize == 0 && cards.size() > 0 || previousCardsSize > 0 && cards.size() == 0)) {
               this.buildTipButtons();
               this.updateTipsSection();
            }

            if (Settings.getInstance().isPaymentPromptEnabled() && Settings.getInstance().hasPendingPrompt()) {
               this.openOutstandingBalance();
            }

            this.setResult(RESULT_OK);
            break;
         }
         case 3: {
            Settings userSettings = Settings.getInstance();
            CreditCardManager manager = userSettings.getCreditCardManager();
            DeleteCardLoader deleteCardLoader = (DeleteCardLoader)loader;
            // Looked up before removal so the kind of card is known. An unknown id counts as a
            // private card.
            CreditCard deletedCard = manager.findCard(deleteCardLoader.cardId);
            boolean isBusiness = deletedCard != null && deletedCard.isBusiness();
            boolean removed = userSettings.getCreditCardManager().removeCard(new CreditCard(deleteCardLoader.cardId));
            // Checked after the removal, so empty means the last card of that kind is gone.
            boolean empty = !userSettings.getCreditCardManager().hasCards(isBusiness);
            List<CreditCard> cards = userSettings.getCreditCardManager().getCards();
            if (removed) {
               // Select another card of the same kind, or clear the selection when none is left
               if (empty) {
                  AppConfig.getInstance().setSelectedCardId(null, isBusiness);
               } else {
                  CreditCard defaultCard = userSettings.getCreditCardManager().getDefaultCard(isBusiness, false);
                  this.setSelectedCard(defaultCard != null ? defaultCard.getId() : "", isBusiness);
               }

               this.notifyDivisionsChanged();
            } else {
               this.setResult(RESULT_OK);
            }

            // With no private card left the tip section hides, since it needs hasCards(false).
            if (empty) {
               this.updateTipsSection();
            }

            this.refreshCardLists(cards);
            ServiceLocator.get(UserSessionManager.class).saveSettings(userSettings);
            break;
         }
         default:
         }
      } else if (data != null && !data.isErrorHandled()) {
         switch(loader.getId()) {
         case 0: {
            // The listener is detached so that checking the old button does not call
            // onCheckedChanged and send another update.
            this.tipsGroup.setOnCheckedChangeListener(null);
            this.tipsGroup.check(this.selectedTipId);
            this.tipsGroup.setOnCheckedChangeListener(this);
            this.showTipNote(this.selectedTipId);
            AppConfig.getInstance().setTipUpdateFailed(true);
            String message;
            String title = null;
            // An ApiException carrying ErrorInfo supplies the title and message; otherwise the
            // exception message is used and the title falls back to the generic notice string.
            if (data.getError() != null) {
               if (((ApiException)data.getError()).getData() != null) {
                  ErrorInfo errorInfo = (ErrorInfo)((ApiException)data.getError()).getData();
                  message = errorInfo.getMessage();
                  title = errorInfo.getTitle();
               } else {
                  message = data.getError().getMessage();
               }
            } else {
               message = null;
            }

            DialogHelper.showErrorDialog(this.getSupportFragmentManager(), new Handler(), title != null ? title : this.getString(R.string.general_pop_up_dialog_title_notice), message, this.getString(R.string.general_pop_up_dialog_btn_ok), this);
            break;
         }
         case 1:
            this.tipsGroup.setOnCheckedChangeListener(null);
            this.tipsGroup.check(this.selectedTipId);
            this.tipsGroup.setOnCheckedChangeListener(this);
            this.showTipNote(this.selectedTipId);
            break;
         case 2:
            this.setRefreshing(false);
            break;
         case 3:
            // A delete failure may carry outstanding balance data. It is stored and the lists
            // redrawn so the balance badges appear before the dialog.
            if (((ApiException)data.getError()).getData() != null) {
               ServiceLocator.get(UserSessionManager.class).setOutstandingBalance(Settings.getUserSettings(), (OutstandingBalance)((ApiException)data.getError()).getData());
               this.hideAutoPayNote();
               this.refreshCardLists(Settings.getInstance().getCreditCardManager().getCards());
            }

            if (Settings.getInstance().isPaymentPromptEnabled()) {
               this.showOutstandingBalanceDialog();
            } else {
               DialogHelper.showDialog(this.getSupportFragmentManager(), new Handler(), this.getString(R.string.general_pop_up_dialog_title_notice), data.getError().getMessage(), this.getString(R.string.general_pop_up_dialog_btn_ok), null, this);
            }
            break;
         default:
         }
      }

   }

   @Override
   public void onStart() {
      super.onStart();
      // The ride may have changed while the screen was away, so it is reloaded before the lists
      // are drawn.
      currentRide = AppConfig.getInstance().getCurrentRide();
      this.refreshCardLists(Settings.getInstance().getCreditCardManager().getCards());
      // A prompt deferred by onActivityResult is shown once and the flag cleared; otherwise a
      // pending balance prompt opens the balance screen. Neither happens during an active ride.
      if (Settings.getInstance().isPaymentPromptEnabled() && !this.isRideActive() && this.showPendingPrompt) {
         this.showPendingPrompt = false;
         ActivityUtils.promptHelper.showPrompt(this, null);
      } else if (Settings.getInstance().isPaymentPromptEnabled() && !this.isRideActive() && Settings.getInstance().hasPendingPrompt()) {
         this.openOutstandingBalance();
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Returns from the business registration or lead flow; the promo row hides if the promo is
      // no longer supported or enabled, and nothing else runs.
      if (requestCode == 36) {
         if (!DialogHelper.isBusinessPromoSupported() || !Settings.getInstance().isBusinessPromoEnabled()) {
            this.setBusinessPromoVisible(false);
         }
         return;
      }

      List<CreditCard> cards = Settings.getInstance().getCreditCardManager().getCards();
      if (resultCode == RESULT_OK) {
         // After request 1200 succeeds the lists, tips and both current selections are refreshed
         // from the cache, and the caller is told to reload divisions.
         if (requestCode == 1200) {
            this.refreshCardLists(cards);
            this.setResult(RESULT_OK);
            if (Settings.getInstance().isTipsAvailable()) {
               this.buildTipButtons();
               this.updateTipsSection();
               this.selectCard(Settings.getInstance().getCreditCardManager().getSelectedCard(false), false);
               this.selectCard(Settings.getInstance().getCreditCardManager().getSelectedCard(true), true);
            }

            this.notifyDivisionsChanged();
         } else if (requestCode == 1) {
            this.hideAutoPayNote();
         }
      } else if (requestCode == 1) {
         this.hideAutoPayNote();
         if (Settings.getInstance().hasPendingPrompt()) {
            this.showPendingPrompt = true;
         }
      } else if (cards.isEmpty() && !Settings.getInstance().isBusinessMode()) {
         this.finish();
      }
   }

   /**
    * A null card does nothing. A card with a balance opens the balance screen first and is
    * selected only if settings allow selection with a balance.
    */
   public final void selectCard(CreditCard card, boolean isBusinessCard) {
      if (card != null) {
         if (DialogHelper.hasOutstandingBalance(card)) {
            this.openOutstandingBalance();
            if (!Settings.getInstance().allowsCardSelectionWithBalance()) {
               return;
            }
         }

         // During a ride that supports payment type 4, picking a private card also sends the tip
         // for the ride. Re-picking the card already selected under type 4 resends the tip without
         // changing the selection.
         if (this.isRideActive() && currentRide.getRideSettings().supportsPaymentType(4) && !isBusinessCard) {
            if (currentRide.getPaymentType() == 4) {
               String selectedCardId = AppConfig.getInstance().getSelectedCardId(false);
               if (selectedCardId != null && selectedCardId.equalsIgnoreCase(card.getId())) {
                  if (card.getId() != null && AppConfig.getInstance().getSelectedCardId(false) != null && card.getId().equalsIgnoreCase(AppConfig.getInstance().getSelectedCardId(false))) {
                     this.updateTip(AppConfig.getInstance().getSelectedCardId(false), this.getSelectedTipPercent());
                  }
               } else {
                  this.setSelectedCard(card.getId(), false);
                  if (Settings.getInstance().isTipsAvailable()) {
                     this.updateTip(AppConfig.getInstance().getSelectedCardId(false), this.getSelectedTipPercent());
                  }
               }
            } else {
               // When the ride is not yet on type 4, the card is stored and the tip is sent only
               // when ride auto-pay is on.
               this.setSelectedCard(card.getId(), false);
               if (AppConfig.getInstance().hasRideAutoPay()) {
                  this.updateTip(AppConfig.getInstance().getSelectedCardId(false), this.getSelectedTipPercent());
               }
            }
         } else {
            this.setSelectedCard(card.getId(), isBusinessCard);
         }

         this.notifyDivisionsChanged();
      }

   }

   /**
    * A card with a balance cannot be deleted from here; the balance dialog opens instead.
    */
   public final void confirmDeleteCard(final CreditCard card) {
      if (DialogHelper.hasOutstandingBalance(card)) {
         this.showOutstandingBalanceDialog();
      } else {
         String title;
         String message;
         // For a company card the question becomes the title and the message shows the user's name
         // with the company name.
         if (Settings.getInstance().getFeatures().isBusinessCardsEnabled() && card.getCompany() != null) {
            title = this.getString(R.string.CreditCards_DeleteQuestion, card.getDisplayName());
            message = Settings.getInstance().getUser().getFullName() + " " + card.getCompanyName();
         } else {
            title = null;
            message = this.getString(R.string.CreditCards_DeleteQuestion, card.getDisplayName());
         }

         DialogHelper.showConfirmDialog(this.getSupportFragmentManager(), new Handler(), title, message, this.getString(R.string.general_pop_up_dialog_btn_yes), this.getString(R.string.general_pop_up_dialog_btn_cancel), this).setCallback(new DialogActionListener() {
            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
               dialog.dismiss();
            }

            // Confirming starts loader 3 with the card id; onLoadFinished then updates the cache,
            // the selection and the lists.
            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
               Analytics.getInstance().trackDeleteCardConfirmed(card.isBusiness());
               dialog.dismiss();
               Bundle bundle = new Bundle();
               bundle.putString("card_id", card.getId());
               PaymentSettingsActivity.this.getSupportLoaderManager().restartLoader(3, bundle, PaymentSettingsActivity.this);
            }
         });
      }

   }

   public final void setBusinessLabels() {
      ((TextView)this.findViewById(R.id.business_cards_title)).setText(R.string.ecc_credit_cards_business_title);
      ((TextView)this.findViewById(R.id.cards_title)).setText(R.string.ecc_credit_cards_private_title);
      ((TextView)this.findViewById(R.id.tips_note)).setText(this.getString(R.string.ecc_credit_cards_tip, String.valueOf(this.getSelectedTipPercent())));
   }

   /**
    * Example: with no ride auto-pay, a default of -1 and options [10, 15, 20], this returns 10.
    * With an active ride on auto-pay and payment type 4 or 1, it returns the ride's own auto tip.
    */
   public final int getSelectedTipPercent() {
      if (this.isRideActive() && AppConfig.getInstance().hasRideAutoPay() && (currentRide.getPaymentType() == 4 || currentRide.getPaymentType() == 1)) {
         return currentRide.getAutoTip();
      } else {
         int selectedTipPercentage = Settings.getInstance().getDefaultTipPercent();
         if (selectedTipPercentage >= 0) {
            return selectedTipPercentage;
         } else {
            return Settings.getUserSettings().getTipOptions().get(0);
         }
      }
   }

   public final void showOutstandingBalanceDialog() {
      // All texts come from the balance dialog info in settings; the positive button opens the
      // balance screen.
      DialogHelper.showConfirmDialog(this.getSupportFragmentManager(), new Handler(), Settings.getInstance().getBalanceDialogInfo().getTitle(), Settings.getInstance().getBalanceDialogInfo().getMessage(), Settings.getInstance().getBalanceDialogInfo().getPositiveButtonText(), Settings.getInstance().getBalanceDialogInfo().getNegativeButtonText(), this).setCallback(new DialogActionListener() {
         @Override
         public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
            dialog.dismiss();
         }

         @Override
         public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
            dialog.dismiss();
            PaymentSettingsActivity.this.openOutstandingBalance();
         }
      });
   }

   /**
    * Delete buttons show only when no ride is active, and selected marks only in personal payment
    * mode.
    */
   public final void refreshCardLists(List<CreditCard> cards) {
      this.showPrivateCards(cards, !this.isRideActive(), this.isPersonalPaymentMode());
   }

   public final void setBusinessPromoVisible(boolean isVisible) {
      int visibility;
      if (isVisible) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      this.findViewById(R.id.business_promo_layout).setVisibility(visibility);
   }

   public final void setRefreshing(boolean refreshing) {
      this.swipeRefreshLayout.setRefreshing(refreshing);
   }
}
