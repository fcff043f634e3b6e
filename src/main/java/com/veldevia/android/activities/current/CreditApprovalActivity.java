/*
 * Runs the payment approval screen for the current ride. It loads payment details from the server,
 * renders a fee summary table with a tip choice and a selectable card list, and then sends an
 * accept or reject request. onCreateActivity registers with the session and restores any saved
 * payment and card, and onResumeLoading picks the ride source and calls loadPaymentDetails. A
 * successful load rebuilds the layout through showPayment, which draws the summary and the cards
 * and wires the two buttons to acceptPayment and rejectPayment. The screen is closed by
 * onRideStatusChanged, which reacts to payment status codes and shares the payment, selectedCardId
 * and ride fields with every other step.
 */
package com.veldevia.android.activities.current;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.BasicField;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.legacy.model.ExtraField;
import com.veldevia.android.model.Payment;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity;
import com.veldevia.android.utils.DisplayUtils;

import java.util.List;

import unnamed.AcceptPaymentTask;
import unnamed.AlertDialogFragment;
import unnamed.AnalyticsTracker;
import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.BottomSheetActionListener;
import unnamed.CrashReporter;
import unnamed.DialogFactory;
import unnamed.EventReporter;
import unnamed.LoadPaymentTask;
import unnamed.LoaderResult;
import unnamed.NetworkUtils;
import unnamed.DialogHandle;
import unnamed.RejectPaymentTask;
import unnamed.RideDebugInfo;
import unnamed.SessionManager;
import unnamed.CardTextFormatter;
import unnamed.DialogHelper;
import unnamed.GeoUtils;
import unnamed.Logger;

public class CreditApprovalActivity extends BaseActivity {
    private LayoutInflater inflater;
    private Payment payment;
    /**
     * "-1" is the sentinel for no card chosen; acceptPayment sends a request only if the payment
     * is approval-only or this holds a real id.
     */
    private String selectedCardId = "-1";
    /**
     * Set only by a successful accept response, so that a later status 7 can still finish the
     * screen when no payment object is held.
     */
    private boolean paymentAccepted = false;
    /**
     * Keeps finishWithResult from running twice when several status updates arrive; it is reset on
     * creation and when an accept request fails.
     */
    private boolean finishing;
    /**
     * True only for the first resume after a payment was restored, which makes onResumeLoading
     * trust the ride kept in AppState over the controller's ride.
     */
    private boolean restoredFromState;
    /**
     * Increased twice per summary row to build view ids, so the first row gets 10000 and 20000 and
     * the next 30000 and 40000; it is never reset between re-renders.
     */
    private int idCounter;
    private AlertDialog loadingDialog;
    /**
     * Makes payment-approval tracking fire once per screen instance instead of on every reload or
     * retry.
     */
    private boolean rideSubscribed;
    /**
     * Budget of delayed reloads while the fare amount is still unknown; it goes back to 5 after
     * any shown result or error.
     */
    private int retriesLeft = 5;
    /**
     * Handle of the load-error dialog, kept so that a second error does not stack another dialog
     * and a later successful load can dismiss it.
     */
    private DialogHandle noticeDialog;

    /**
     * Unregisters the screen from the services it registered with
     */

    @Override
    protected void onDetach() {
        // Progress is hidden here as well so that a pending load cannot leave the indicator over a
        // detached screen.
        SessionManager.getInstance().unregister(CreditApprovalActivity.this);
        hideProgress();
    }

     @Override
     protected void onCreateActivity(Bundle savedInstanceState) {
         // Paired with the unregister call in onDetach.
         SessionManager.getInstance().register(this);

    	inflater = LayoutInflater.from(CreditApprovalActivity.this);

        // A card remembered in AppState replaces the "-1" default, but a value from saved state
        // below takes precedence over both.
        if (AppState.getInstance().getSelectedCardId() != null)
            selectedCardId = AppState.getInstance().getSelectedCardId();
        if (savedInstanceState != null) {
            // A restored payment keeps its tip, and loadPaymentDetails copies that tip onto the
            // freshly loaded payment instead of computing a new one.
            if (savedInstanceState.containsKey("_payment")) {
                payment = (Payment) savedInstanceState.getSerializable("_payment");
                restoredFromState = true;
                selectedCardId = savedInstanceState.getString("_selectedCard");
            }
        }

        // Cleared on each creation so a recreated screen can finish again.
        finishing = false;
    }

    @Override
    public void onResumeLoading() {

        super.onResumeLoading();

        // After a restore the ride held in AppState is pushed into the controller so both sources
        // agree; otherwise the controller's ride is used as it is.
        if (restoredFromState) {
            ride = AppState.getInstance().getRide();
            rideController.setRide(ride);
        } else {
            ride = rideController.getRide();
        }

        // A missing ride is logged with both sources' descriptions but does not stop loading; the
        // request then goes out with order id 0.
        if (ride == null) {
            CrashReporter.log(restoredFromState ? 
                    "AppProfile ride is null" : "RideService ride is null");
            CrashReporter.log(restoredFromState ? 
                    "RideService - " + RideDebugInfo.describe(rideController.getRide()) : 
                        "AppProfile - " + RideDebugInfo.describe(AppState.getInstance().getRide()));
            CrashReporter.logException(new NullPointerException("mRide was null before loadPaymentDetails"));
        }
        // Cleared so that later resumes read the ride from the controller.
        restoredFromState = false;

        loadPaymentDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_call_cc, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        @SuppressWarnings("unused")
        int id = item.getItemId();
        // Every menu item is left to the base class.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    private void loadPaymentDetails() {
        if (!rideSubscribed) {
            AnalyticsTracker.getInstance().trackPaymentApproval(ride);
            rideSubscribed = true;
        }

        // Any earlier loading dialog is dropped before a new request starts.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        Logger.log("loadPaymentDetails");
        // The anonymous task hands its result to handleResult, which has three outcomes: success,
        // an error that was not cancelled, and a null or cancelled result that is ignored.
        LoadPaymentTask loadTask = new LoadPaymentTask() {
            @Override
            protected void onPostExecute(Object result) {
                handleResult((LoaderResult) result);
            }

            protected void handleResult(LoaderResult result) {
                if (result != null && result.getError() == null) {
                    Payment payment = (Payment) result.getData();

                    // Retry while the fare amount is not known yet
                    if ((payment.getFarePrice() == null || payment.getFarePrice().getAmount() == 0) && retriesLeft > 0) {
                        retriesLeft -= 1;
                        // The Handler is bound to the looper of the thread running this callback,
                        // so the retry runs on that same thread.
                        Handler h = new Handler();
                        
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadPaymentDetails();
                            }
                        }, 1000);
                    } else {

                        // The event is reported only when at least one retry happened before this
                        // result.
                        if (retriesLeft < 5) {
                            EventReporter.getInstance().report(1, true);
                        }

                        retriesLeft = 5;

                        hideProgress();
                        // The layout is inflated again on every successful load, so all views and
                        // listeners below are rebuilt from scratch.
                        setContentView(R.layout.credicard_approve);

                        // The server payment does not keep the user's tip, so a tip from an
                        // earlier load or a restore is carried over; only the first load computes
                        // an initial tip.
                        if (CreditApprovalActivity.this.payment != null) {
                            float tip = CreditApprovalActivity.this.payment.getTip();
                            CreditApprovalActivity.this.payment = payment;
                            CreditApprovalActivity.this.payment.setTip(tip);
                        } else {
                            // The field is assigned before getInitialTipAmount runs, because its
                            // fallback branch reads this same payment's tip.
                            CreditApprovalActivity.this.payment = payment;
                            CreditApprovalActivity.this
                                    .payment.setTip(getInitialTipAmount());

                        }

                        showPayment(CreditApprovalActivity.this.payment);

                        // The server's card list replaces the stored cards, so the expiry checks
                        // in acceptPayment look up the same cards that were just rendered.
                        Settings.getInstance().getCreditCardManager().setCreditCards(payment.getCreditCards());
                        AppState.getInstance().save();

                        // A ride that already has an id is treated as a status update right away;
                        // status 3 is left out because onRideStatusChanged would answer it with
                        // another load.
                        if (ride != null && ride.getId() > 0 &&
                                        ride.getPaymentStatus() != 3) {
                            onRideStatusChanged(ride);
                        }

                        // A successful load closes any error dialog left from an earlier failure.
                        if (noticeDialog != null)
                            noticeDialog.dismiss();
                    }
                } else if (result != null && !result.isCancelled()) {
                    // The retry budget is reset here too, so a reload started from the error
                    // dialog gets the full 5 retries.
                    hideProgress();
                    retriesLeft = 5;
                    showErrorDialog();
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("phone", Settings.getInstance().getUser().getPhone());
        // Order id 0 is sent when no ride is known.
        bundle.putInt("orderId", ride != null ? ride.getId() : 0);

        NetworkUtils.executeTask(loadTask, bundle);
    }

    /**
     * Sets the title according to whether the payment is approval-only, draws the summary before
     * the cards, and then wires the buttons on the freshly inflated layout.
     */
    private void showPayment(Payment payment) {
        Settings settings = Settings.getInstance();

        if (payment.isApprovalOnly()) {
            setTitle(R.string.PaymentConfirmation_Title);
        } else {
            setTitle(R.string.InstantPayment_Title);
        }

        renderSummary(payment, settings.getCurrency());
        renderCards(payment);

        ((Button) findViewById(R.id.btn_reject)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectPayment();
            }
        });

        ((Button) findViewById(R.id.btn_accept)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptPayment();
            }
        });

    }

    @SuppressWarnings("deprecation")
    private void renderCards(final Payment payment) {
        LinearLayout cardsGroup = (LinearLayout) findViewById(R.id.cards_group);
        // The list is rebuilt on each call, which happens after a card click and after returning
        // from adding a card.
        cardsGroup.removeAllViews();

        boolean selectedCardFound = false;
        for (CreditCard card : payment.getCreditCards()) {

            boolean isOBCard = DisplayUtils.isCardInObList(card);

            View view = inflater.inflate(R.layout.creditcard_list_item, cardsGroup, false);
            view.findViewById(R.id.img_delete).setVisibility(View.GONE);
            view.findViewById(R.id.delete_divider).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.image)).setImageDrawable(card.getCardIcon());
            TextView text = (TextView) view.findViewById(R.id.text);
            TextView expired = (TextView) view.findViewById(R.id.text_expired);

            // The card number is shown after a masking prefix, and the same prefix is passed
            // separately so the formatter can style it.
            CharSequence cardName = CardTextFormatter.formatMaskedNumber(CreditApprovalActivity.this,
                    "\u25CF\u25CF\u25CF\u25CF " + card.getCardNumber(), "\u25CF\u25CF\u25CF\u25CF",
                    R.dimen.guid_dim_1);
            text.setText(cardName);

            if (isOBCard) {
                text.setTextColor(getResources().getColor(R.color.guid_c18));
            } else {
                text.setTextColor(getResources().getColor(R.color.guid_c6));
            }

            view.findViewById(R.id.img_ob).setVisibility(isOBCard ? View.VISIBLE : View.GONE);

            // An expired card is disabled and is never marked as selected, even when its id
            // matches.
            boolean isExpiredCard = Settings.getInstance().getCreditCardManager().isCardExpired(card);

            view.setEnabled(!isExpiredCard);

            // Expiring is checked before expired, so a card that reports both shows the expiring
            // text and keeps its normal icon and colour.
            if (Settings.getInstance().getCreditCardManager().isCardExpiring(card)) {
                expired.setVisibility(View.VISIBLE);
                expired.setText(CardTextFormatter.getExpiringSoonText(card));
            } else if (isExpiredCard) {
                expired.setVisibility(View.VISIBLE);
                expired.setText(R.string.credit_card_expired_notice);
                text.setTextColor(getResources().getColor(R.color.guid_c15));
                ((ImageView) view.findViewById(R.id.image))
                        .setImageDrawable(card.getDisabledCardIcon());
            } else {
                expired.setVisibility(View.GONE);
            }

            view.setBackgroundResource(R.drawable.list_selector);

            view.setClickable(true);
            // The card id is stored in the tag and read back by the click listener.
            view.setTag(card.getCardId());
            // Ids are compared without regard to case.
            if (selectedCardId.equalsIgnoreCase(card.getCardId()) && !isExpiredCard) {
                view.findViewById(R.id.img_selected).setVisibility(View.VISIBLE);
                selectedCardFound = true;
            } else {
                view.findViewById(R.id.img_selected).setVisibility(View.GONE);
            }

            cardsGroup.addView(view);

            // A divider follows each card, so card i sits at child index 2i and the first card is
            // always child 0.
            addDivider(cardsGroup);

            // A click stores the tapped card's id and redraws the whole list, which moves the
            // selection mark.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCardId = (String) v.getTag();
                    renderCards(CreditApprovalActivity.this.payment);
                }
            });

        }

        // If no valid card matched, the first card's id becomes the selection even when that card
        // is expired; its mark is then hidden, and acceptPayment will show the expired-card dialog
        // instead of sending.
        if (!selectedCardFound && payment.getCreditCards().size() > 0) {
            selectedCardId = payment.getCreditCards().get(0).getCardId();
            if (!Settings.getInstance().getCreditCardManager().isCardExpired(payment.getCreditCards().get(0)))
                cardsGroup.getChildAt(0).findViewById(R.id.img_selected).setVisibility(View.VISIBLE);
        }

        // The add-card row is always appended after all cards.
        View addCard = inflater.inflate(R.layout.creditcard_add_list_item, cardsGroup, false);

        addCard.setBackgroundResource(R.drawable.list_selector);

        addCard.setClickable(true);
        cardsGroup.addView(addCard);

        addCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful result from the add-card screen comes back through
                // onActivityResult, which redraws this list.
                AddCreditCardActivity.Launcher.launch(CreditApprovalActivity.this,
                        "Transaction Approval Screen", null);
            }
        });

    }
    
    @SuppressWarnings("deprecation")
    private void renderSummary(Payment payment, String currency) {
        TableLayout summaryGroup = (TableLayout) findViewById(R.id.summary_group);

        // The table is rebuilt on every call, including each tip change made in the tip row.
        summaryGroup.removeAllViews();

        View listTitle = inflater.inflate(R.layout.payment_summary_table_title, summaryGroup, false);
        summaryGroup.addView(listTitle);
        addDivider(summaryGroup);
        // The fare row appears only when the payment has a fare price.
        if (payment.getFarePrice() != null)
            addSummaryRow(summaryGroup, payment.getFarePrice().getTitle(), null, payment
                    .getFarePrice().getValue(), false, false);

        List<ExtraField> extras = payment.getExtras();
        int count = extras != null ? extras.size() : 0;

        if (count > 0) {
            for (ExtraField extra : extras) {

                // Each extra is evaluated with the current tip, so values that depend on the tip
                // follow the user's selection.
                BasicField basicField = extra.getBasicField(CreditApprovalActivity.this
                        .payment.getTip());

                // Subtotal rows are drawn bold, and tip extras are skipped because the tip is
                // chosen in its own radio row.
                if ("sub_total".equalsIgnoreCase(extra.getType())) {
                    addSummaryRow(summaryGroup, basicField.getTitle(), basicField.getSubtitle(),
                            basicField.getValue(), false, true);
                } else {
                    // Tips are not shown as a summary row
                    if (!"tips".equalsIgnoreCase(extra.getType())) {
                        addSummaryRow(
                                summaryGroup,
                                basicField.getTitle().trim(),
                                basicField.getSubtitle(),
                                basicField.getValue(),
                                false, false);
                    }
                }
            }
        }

        // The tip row appears only for payments that are not approval-only and only when the
        // ride's division allows tips.
        if (!payment.isApprovalOnly() && (ride != null && ride.getRideDivision().isTipEnabled()))
        {
            addTipsRow(summaryGroup, payment, Settings.getInstance().getTipsList(), !payment.hasBalanceExtra());
        }

        // The balance row leaves out its divider because the thick separator below follows it.
        if (payment.hasBalanceExtra()) {
            BasicField basicField = payment.getBalanceExtra().getBasicField(
                    CreditApprovalActivity.this.payment.getTip());
            addSummaryRow(summaryGroup, payment.getBalanceExtra().getTitle(), null,
                    basicField.getValue(), true, false);
        }

        // A 5 dp high coloured bar separates the rows above from the total.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                .getDisplayMetrics());
        LinearLayout divider = new LinearLayout(this);
        divider.setBackgroundResource(R.color.guid_c13);

        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, width));
        summaryGroup.addView(divider);

        // The total is formatted with the current tip.
        addTotalRow(summaryGroup, payment.getTotalField().getTitle(),
                payment.formatTotal(CreditApprovalActivity.this.payment.getTip()));

        // The scroll view returns to the top after each rebuild.
        findViewById(R.id.scroll_group).scrollTo(0, 0);
    }

    /**
     * Adds a 1 px line with 5 dp side margins; the margins are set on the layout params the view
     * holds after being added, so they apply in whatever parent it was added to.
     */
    private void addDivider(ViewGroup group) {
        LinearLayout divider = new LinearLayout(this);
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundResource(R.color.divider);

        group.addView(divider);
        
        int leftEdgeMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
        layoutParams.leftMargin = leftEdgeMargin;
        layoutParams.rightMargin = leftEdgeMargin;
    }

    @SuppressWarnings("deprecation")
    private void addTipsRow(TableLayout summaryGroup, final Payment payment,
            List<Integer> tipOptions, boolean check) {
        View tipRow = inflater.inflate(R.layout.tips_tablerow, summaryGroup, false);

        RadioGroup tips = (RadioGroup) tipRow.findViewById(R.id.tips_group);

        float selectedTip = payment.getTip();
        
        int checkButtonWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
                getResources().getDisplayMetrics());

        boolean selectedTipFound = false;
        for (int i = 0; i < tipOptions.size(); i++) {
            int option = tipOptions.get(i);
            // Each button's id is its percent value, so the checked id in the listener is the tip
            // itself; option 15 gets id 15, and checking it sets the tip to 15.
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.tip_radiobutton, null);

            rb.setButtonDrawable(null);

            rb.setText(option + "%");
            rb.setId(option);

            // An int is compared with a float tip, so 15 matches 15.0, but a fractional tip such
            // as 12.5 matches no option.
            if (option == selectedTip) {
                rb.setChecked(true);
                selectedTipFound = true;
            }

            RadioGroup.LayoutParams layoutParams = 
                    new RadioGroup.LayoutParams(0, checkButtonWidth, 1.0f);
            tips.addView(rb, layoutParams);
            
            // Explicit separators are added only before Honeycomb.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                tips.addView(DialogHelper.createSeparator(this, checkButtonWidth - 5));
        }

        // When no option matches, the first option is checked and its value becomes the tip; with
        // options 10, 15 and 20 and a tip of 0 the tip becomes 10. At least one option must exist.
        if (!selectedTipFound) {
            RadioButton button = (RadioButton) tips.getChildAt(0);
            button.setChecked(true);
            if (payment != null)
                payment.setTip(button.getId());
        }

        // The listener is attached after the initial check, so the default selection does not
        // start a redraw; a later change stores the tip and rebuilds the whole summary, this row
        // included.
        tips.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                payment.setTip(checkedId);
                renderSummary(payment, Settings.getInstance().getCurrency());
            }
        });

        summaryGroup.addView(tipRow);
        addDivider(summaryGroup);
    }

    /**
     * Chooses the first tip. Without tips enabled, the payment's own tip is kept. With manual
     * tipping, the saved tip is used, or the first list option when the saved tip is -1. With
     * auto-tip, the ride's auto tip is used, then the default tip, then the first option, where -1
     * means unset at each step.
     */
    private float getInitialTipAmount() {
        if (ride != null && ride.getRideDivision().isTipEnabled()) {
            if (!AppState.getInstance().isAutoTipEnabled()) {
                if (AppState.getInstance().getSavedTip() != -1) {
                    return AppState.getInstance().getSavedTip();
                } else {
                    return Settings.getInstance().getTipsList().get(0);
                }
            } else {
                if (ride.getAutoTip() != -1) {
                    return ride.getAutoTip();
                } else if (Settings.getInstance().getDefaultTip() != -1) {
                    return Settings.getInstance().getDefaultTip();
                } else {
                    return Settings.getInstance().getTipsList().get(0);
                }

            }
        } else {
            return payment.getTip();
        }
    }

    private void addSummaryRow(TableLayout summaryGroup, String title, String subtitle, String value,
            boolean hideDivider, boolean strong) {
        // The row is inflated without a parent, so its layout params come from the table when it
        // is added.
        TableRow summaryRow = (TableRow) inflater.inflate(R.layout.title_value_tablerow, null);

        TextView textView = (TextView) summaryRow.findViewById(R.id.title);
        textView.setId(++idCounter * 10000);

        // With a subtitle, the title and subtitle go on two lines and only the subtitle part gets
        // a styled span.
        if (!TextUtils.isEmpty(subtitle)) {
            String spanText = title + "\n" + subtitle;
            String fontFamily = "sans-serif";

            Spannable spannable = GeoUtils.buildSpannable(CreditApprovalActivity.this, spanText,
                    subtitle, R.color.guid_c4, R.dimen.guid_dim_24, fontFamily, Typeface.NORMAL);

            textView.setText(spannable);
        } else {
            textView.setText(title);
        }

        TextView textView2 = (TextView) summaryRow.findViewById(R.id.value);
        textView2.setId(++idCounter * 10000);
        textView2.setText(value);

        SpannableString spannableString = GeoUtils.formatWithSpan(this, value, Settings.getInstance()
                .getCurrency(), R.dimen.guid_dim_14);
        // The currency-formatted span replaces the plain value set just above.
        textView2.setText(spannableString);

        summaryGroup.addView(summaryRow);

        // Strong rows, the subtotal among them, get a bold, differently coloured title.
        if (strong) {
            textView.setTextColor(getResources().getColor(R.color.guid_c3));
            textView.setTypeface(null, Typeface.BOLD);

        }

        if (!hideDivider) {
            addDivider(summaryGroup);
        }
    }

    private void addTotalRow(TableLayout summaryGroup, String title, String value) {
        TableRow summaryRow = (TableRow) inflater.inflate(R.layout.title_value_tablerow,
                summaryGroup, false);

        TextView textView = (TextView) summaryRow.findViewById(R.id.title);
        // Ids here are random values from 0 to 9999, unlike the counter-based ids of
        // addSummaryRow.
        textView.setId((int) (Math.random() * 10000));
        textView.setText(title);

        TextView textView2 = (TextView) summaryRow.findViewById(R.id.value);
        textView2.setId((int) (Math.random() * 10000));

        SpannableString spannableString = GeoUtils.formatWithSpan(this, value,
                Settings.getInstance().getCurrency(), R.dimen.guid_dim_14);
        textView2.setText(spannableString);

        summaryGroup.addView(summaryRow);
        textView.setTextColor(getResources().getColor(R.color.guid_c9));
        textView.setTypeface(null, Typeface.BOLD);

        textView2.setTextColor(getResources().getColor(R.color.guid_c9));
        textView2.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Does nothing without a ride; on success the ride gets payment status 4, is pushed to the
     * controller if it is bound, and the screen closes.
     */
    private void rejectPayment() {
        if (ride != null) {
            Logger.log("onRejectPayment");

            RejectPaymentTask loadTask = new RejectPaymentTask() {
                @Override
                protected void onPostExecute(Object result) {
                    handleResult((LoaderResult) result);
                }

                protected void handleResult(LoaderResult result) {
                    // Progress is hidden first, whatever the outcome.
                    hideProgress();
                    if (result != null && result.getError() == null) {
                        ride.setPaymentStatus(4);

                        if (serviceBound) {
                            rideController.setRide(ride);
                        }

                        finish();
                    } else if (result != null && !result.isCancelled()) {
                        DialogHelper.showMessage(
                                CreditApprovalActivity.this, 
                                result.getError().getMessage());
                    }
                }
            };

            Bundle bundle = new Bundle();
            bundle.putString("phone", Settings.getInstance().getUser().getPhone());
            bundle.putInt("orderId", ride.getId());

            NetworkUtils.executeTask(loadTask, bundle);
        }
    }

    private void acceptPayment() {
        if (ride == null)
            return;

        // An expired selected card stops the request and shows an OK-only dialog instead.
        if (Settings.getInstance().getCreditCardManager().isCardExpiredById(selectedCardId)) {
            CreditCard expiredCard = Settings.getInstance().getCreditCardManager()
                    .findCardIgnoreCase(selectedCardId);
            String text;

            // With more than one stored card the message names the expired card's number; with a
            // single card a generic text is used.
            if (Settings.getInstance().getCreditCardManager().getCreditCards().size() > 1) {
                text = getString(R.string.credit_card_expired_many_card,
                        expiredCard.getCardNumber());
            } else {
                text = getString(R.string.credit_card_expired_one_card);
            }

            DialogFactory.showDialog(
                    getSupportFragmentManager(), new Handler(
                    ), null, text,
                    getString(R.string.general_pop_up_dialog_btn_ok),
                    null);

            return;
        }

        // An approval-only payment can be accepted without a card; otherwise a "-1" selection only
        // shows a toast.
        if (payment.isApprovalOnly() || !selectedCardId.equals("-1")) {
            // The card and, with manual tipping, the tip are remembered before sending, which is
            // what getInitialTipAmount reads next time.
            AppState.getInstance().setSelectedCardId(selectedCardId);

            if (!AppState.getInstance().isAutoTipEnabled()) {
                AppState.getInstance().setSavedTip(payment.getTip());
            }

            Logger.log("onAcceptPayment");

            AcceptPaymentTask loadTask = new AcceptPaymentTask() {
                @Override
                protected void onPostExecute(Object result) {
                    handleResult((LoaderResult) result);
                }

                protected void handleResult(LoaderResult result) {
                    // Success only sets the flag, and closing the screen waits for a status 7
                    // update in onRideStatusChanged.
                    if (result != null && result.getError() == null) {
                        paymentAccepted = true;
                    } else if (result != null && !result.isCancelled()) {
                        // On error code 2 the details are reloaded without hiding progress; any
                        // other error shows its message and closes the screen.
                        finishing = false;

                        if (((ApiException) result.getError()).getErrorCode() == 2) {
                            loadPaymentDetails();
                        } else {
                            hideProgress();

                            DialogHelper
                                    .showMessage(CreditApprovalActivity.this, result.getError().getMessage());
                            finish();
                        }
                    }
                }
            };

            Bundle bundle = new Bundle();
            bundle.putString("phone", Settings.getInstance().getUser().getPhone());
            bundle.putInt("orderId", ride.getId());

            // The request carries the chosen card, the payment's transaction id and the current
            // tip.
            bundle.putString("cardId", selectedCardId);
            bundle.putString("tx", payment.getTransactionId());
            bundle.putFloat("tips", payment.getTip());

            NetworkUtils.executeTask(loadTask, bundle);
        } else {
            DialogHelper.showToast(getBaseContext(), R.string.InstantPayment_SelectCard);
        }
    }

    /**
     * Finishes the screen once the payment is done, showing the ride summary for instant payments
     */
    private void finishWithResult() {
        // Approval-only payments, or no payment at all, return RESULT_OK with a done flag; other
        // payments open the ride summary with the payment before closing.
        if (!finishing) {
            finishing = true;
            if (payment == null || payment.isApprovalOnly()) {
                Intent intent = new Intent();
                intent.putExtra("PARAM_ACTIVITY_DONE", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                //Display ride details screen

                Intent intent = new Intent(this, RideSummaryActivity.class);
                intent.putExtra("PARAM_PAYMENT", payment);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Intentionally empty.
     */
    protected void onRideReady(Ride ride) { }

    /**
     * Status 6 and status 8 both return the status code as the result and close the screen. Status
     * 7 completes the payment, and status 3 reloads the details. Any other status is ignored.
     */
    public void onRideStatusChanged(Ride ride) {
        int paymentStatus = ride.getPaymentStatus();
        if (paymentStatus == 6) {
            hideProgress();

            Intent intent = new Intent();
            intent.putExtra("PARAM_PAYMENT", paymentStatus);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (paymentStatus == 8) {
            hideProgress();

            Intent intent = new Intent();
            intent.putExtra("PARAM_PAYMENT", paymentStatus);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (paymentStatus == 7) {
            // With a payment held, the card and tip choices are stored before finishing; without
            // one, the screen finishes only if an accept response already succeeded.
            if (payment != null) {
                AppState.getInstance().setSelectedCardId(selectedCardId);

                if (!AppState.getInstance().isAutoTipEnabled()) {
                    AppState.getInstance().setSavedTip(payment.getTip());
                }
                
                finishWithResult();
                hideProgress();
            } else if (paymentAccepted) {
                // Payment was accepted, but there is no payment info, finish the activity
                finishWithResult();
            }

            // The ride is marked completed on any status 7, even when neither finish branch ran.
            if (this.ride != null && this.ride.getId() > 0) {
                this.ride.setPaymentCompleted(true);
            }

        } else if (paymentStatus == 3) {
            loadPaymentDetails();
        }
    }

    @Override
    public void onRideUpdated(Ride ride) { }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the payment and the selected card are read back in onCreateActivity.
        outState.putSerializable("_payment", payment);
        outState.putSerializable("_ride", ride);
        outState.putString("_selectedCard", selectedCardId);
    }

    public boolean isCancelable() {
        return true;
    }

    private void showErrorDialog() {
        // A new error dialog is shown only when none is visible and the screen is in the
        // foreground.
        if (noticeDialog == null || !noticeDialog.isVisible()) {
            if (isInForeground()) {
                noticeDialog = DialogFactory.showDialog(
                        getSupportFragmentManager(), new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        getString(R.string.general_pop_up_dialog_body_error),
                        getString(R.string.general_pop_up_dialog_btn_ok));

                noticeDialog.setCallback(new BottomSheetActionListener() {
                    @Override
                    public void a(AlertDialogFragment dialog) {
                        dialog.dismiss();
                        loadPaymentDetails();
                    }

                    @Override
                    public void b(AlertDialogFragment dialog) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful return with request code 1200, the card list is redrawn from the held
        // payment's cards.
        if (resultCode == Activity.RESULT_OK && requestCode == 1200) {
            renderCards(payment);
        }
    }

}
