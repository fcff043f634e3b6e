/*
 * Shows the end-of-ride summary: the payment breakdown, an inline driver rating and a promotional
 * call to action, and then closes the ride flow. initContent takes the ride from the intent or the
 * app's last ride and finishes at once if there is none or its id is 0. It then either fetches the
 * payment through loadPaymentDetails, with delayed retries, or binds the summary straight away
 * through bindSummary. Leaving the screen, by back or by the done item, goes through exitSummary,
 * then showRatingDialog while the rating is 0, then maybeShowEmailRegistration, and finally
 * sendCloseEventAndFinish, which dispatches a Close action before finishing. The fields rating,
 * payment, retryCount and resumePending are shared between these steps, the dialog callbacks and
 * the static helpers, which take the activity as an argument.
 */
package com.veldevia.android.legacy.activities.current;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.activities.emailregistration.EmailRegistrationActivity;
import com.veldevia.android.legacy.controls.RatingView;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.fragments.order.Rating.RatingReasonsBottomSheetFragment;
import com.veldevia.android.legacy.fragments.popup.RatingFragmentDialog;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.Payment;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.redesign.managers.ride.RideFlow;
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags;
import com.veldevia.android.redesign.ui.companies.SelfBusinessRegistrationActivity;
import com.veldevia.android.redesign.ui.inviteFriends.InviteFriendsActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import unnamed.AppHolder;
import unnamed.AnalyticsTracker;
import unnamed.PhoneDialer;
import unnamed.RideRatingListener;
import unnamed.RatingOptions;
import unnamed.BetaUtils;
import unnamed.RideRatingRequest;
import unnamed.TaskResult;
import unnamed.RatingDialogListener;
import unnamed.OrderType;
import unnamed.SelfBusinessRegistrationMedia;
import unnamed.DialogHelper;
import unnamed.RatingReasonsHelper;
import unnamed.DialogButtonListener;
import unnamed.TaskCallback;

@SuppressLint("StaticFieldLeak")
public class RideSummaryActivity extends LegacyBaseMapActivity implements RatingReasonsBottomSheetFragment.Listener,
        RideRatingListener, Toolbar.OnMenuItemClickListener {

    /**
     * Ride being summarised; set in initContent, and the activity finishes there if it is null or
     * has id 0.
     */
    public Ride ride;
    /**
     * Null until it comes from the intent extra or the network request; bindPaymentDetails logs
     * and reports a crash entry when it is still null.
     */
    public Payment payment;

    /**
     * Upper bound on attempts for error code 2, read from settings; retries stop once retryCount
     * reaches it.
     */
    public int maxRetries;
    /**
     * Delay handed to Handler.postDelayed, so it is in milliseconds.
     */
    public int retryDelay;
    /**
     * Counts error-code-2 failures across retries; any other error code resets it to 0.
     */
    public int retryCount;
    /**
     * Created on the first bind and reused afterwards, so later binds only call updatePayment.
     */
    public RideSummeryAdapter adapter;

    /**
     * Current star value, with 0 meaning unrated; it is also used directly as an index into
     * ratingOptions.
     */
    public int rating = 0;

    /**
     * Labels indexed by rating, so element 0 is the unrated label; taken from a resource array
     * unless enabled remote options replace it.
     */
    public String[] ratingOptions;
    public Toolbar toolbar;
    /**
     * Set when the rating dialog hands over to the reasons flow, so that onRatingDone can resume
     * the exit sequence afterwards.
     */
    public boolean resumePending = false;
    /**
     * Carries the delayed payment retries; onDestroy clears it.
     */
    private final Handler retryHandler = new Handler();

	/**
	 * Does nothing when buildSummaryIntent returns null, so repeated calls for the same ride start
	 * the screen only once.
	 */
	public static void start(Activity activity, @NonNull Ride ride){
		Intent intent = buildSummaryIntent(activity, ride);
		if(intent!=null) {
			activity.startActivity(intent);
		}
	}

    // The summary is shown only once per ride
    public static Intent buildSummaryIntent(Activity activity, @NonNull Ride ride) {
        // The id is recorded when the intent is built, not when the screen appears. Example: last
        // id 42 and ride 42 gives null; ride 43 gives an intent and records 43 as the last id.
        if (AppHolder.getInstance().getLastSummaryRideId() !=ride.getId()) {
			Intent intent = new Intent(activity, RideSummaryActivity.class);
			intent.putExtra("PARAM_RIDE", ride);
			AppHolder.getInstance().setLastSummaryRideId(ride.getId());
			return intent;
		}
        return null;
    }


    /**
     * A null message makes bindSummary take the payment path.
     */
    public final void showDefaultSummary() {
        bindSummary(null);
    }

    /**
     * Makes the main container visible. A null or empty message binds the payment list; any other
     * message hides the list and shows the message instead. Product texts fall back to "" whenever
     * the ride, product or texts are null.
     */
    public final void bindSummary(String errorMsg) {
        findViewById(R.id.main).setVisibility(View.VISIBLE);

		if (TextUtils.isEmpty(errorMsg)) {
			bindPaymentDetails(payment);
		} else {
			findViewById(R.id.list).setVisibility(View.GONE);
			findViewById(R.id.summary_error).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.summary_error)).setText(errorMsg);

			((TextView) findViewById(R.id.thanks_label)).setText(ride != null && ride.getProduct() != null && ride
					.getProduct().getTexts() != null
					? ride.getProduct().getTexts().getThanksText() :
					"");
			((TextView) findViewById(R.id.rate_driver_label)).setText(ride != null && ride
					.getProduct
					() != null && ride.getProduct().getTexts() != null ? ride.getProduct().getTexts().getRateDriverText() : "");
		}

		RatingView driverRating = (RatingView) findViewById(R.id.driver_raiting);

		// Locks the view when there is no ride or the ride can no longer be rated; in the ride
		// branch it is set again and the stored rating and its label are shown.
		driverRating.setAsUnTouchable(ride == null || !AppHolder.getInstance().canRateRide(ride.getId()));
		if (ride != null) {
			driverRating.setAsUnTouchable(!AppHolder.getInstance().canRateRide(ride.getId()));
			showRatingText(rating);
			driverRating.setRating(rating);
			driverRating.setRatingClickListener(this::applyRating);
		} else {
			driverRating.setVisibility(View.GONE);
		}

		// The feature flag chooses which single call to action is made visible: self business
		// registration or the invite-friends button.
		if(FeatureFlags.INSTANCE.isSummaryScreenSelfRegEnabled()) {
			final LinearLayout selfRegCta = (LinearLayout) findViewById(R.id.self_reg_container);

			final Button selfRegBtn = (Button) findViewById(R.id.self_reg_cta);
			final TextView selfRegCtaText = (TextView) findViewById(R.id.self_reg_label);

			SelfBusinessRegistrationMedia selfReg = Settings.getUserSettings().getSelfBusinessRegistrationMedia();

			// When there is no media from settings, the button and label keep the texts from the
			// layout.
			if(selfReg != null){
				selfRegBtn.setText(selfReg.getSelfRegSummaryCta());
				selfRegCtaText.setText(selfReg.getSelfRegSummaryLabel());
			}

			selfRegBtn.setOnClickListener(this::onSelfRegistrationClick);

			selfRegCta.setVisibility(View.VISIBLE);

		}else{
			final Button earnBtn = (Button) findViewById(R.id.earn_rides);
			earnBtn.setBackgroundResource(R.drawable.yellow_button_main_redesign);
			earnBtn.setVisibility(View.VISIBLE);
			earnBtn.setText(ride != null && ride.getProduct() != null &&
					ride.getProduct().getTexts() != null
					? ride.getProduct().getTexts().getEarnRidesText() : "");
			earnBtn.setOnClickListener(this::onInviteFriendsClick);
		}
	}

    /**
     * Updates the label and stores the value, and counts it as a change only when it is non-zero
     * and differs from the stored one (stored 3: tapping 3 is not tracked, tapping 5 is). It then
     * delegates to RatingHelper, passing this activity for both callback arguments and R.id.main
     * for both container arguments.
     */
    private void applyRating(int rate) {
        showRatingText(rate);
        if (rate > 0 && rate != rating)
            AnalyticsTracker.getInstance().trackSummaryRatingChanged(ride, rate);
        rating = rate;

        com.veldevia.android.legacy.fragments.order.Rating.RatingHelper.handleRating(rate, ride, getSupportFragmentManager(), this, R.id.main, this, R.id.main, "ride_summary");
    }

    /**
     * Sends the source tag "summary_screen" to the registration screen.
     */
    private void onSelfRegistrationClick(View view) {
        AnalyticsTracker.getInstance().trackSelfRegistrationClick(ride);

        SelfBusinessRegistrationActivity.Launcher.start(this,"summary_screen");
    }

    private void onInviteFriendsClick(View view) {
        AnalyticsTracker.getInstance().trackInviteFriendsClick(ride);
        InviteFriendsActivity.Companion.start(this);
    }

    //region overridden methods
    @Override
    public void initContent(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below and before the toolbar menu is
        // wired.
        setContentView(R.layout.payment_confirmation);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.inflateMenu(R.menu.menu_ride_summary);
        toolbar.bringToFront();

        LayoutInflater.from(this);

        // The intent extra takes priority; the app's last ride is the fallback.
        ride = (Ride) getIntent().getSerializableExtra("PARAM_RIDE");
        if(ride==null){
            ride = AppHolder.getInstance().getLastRide();
        }

        // The early return keeps the rest of the method from running without a usable ride.
        if(ride==null || ride.getId() ==0L){
            finish();
            return;
        }

        ratingOptions = getResources().getStringArray(R.array.rating_list);

        RatingOptions options = Settings.getInstance().getRatingOptions();

        // Remote options replace the resource labels only when they are present and enabled.
        if (options != null && options.isEnabled()) {
            ratingOptions = options.getOptions();
        }

        // Kept hidden until bindSummary or a successful load makes it visible.
        findViewById(R.id.main).setVisibility(View.GONE);
        maxRetries = Settings.getInstance().getPaymentRetryLimit();
        retryDelay = Settings.getInstance().getPaymentRetryDelay();
        // The ride's stored rating becomes the starting value, cast to int.
        rating = ride != null ? (int) ride.getRating() : 0;

        AnalyticsTracker.getInstance().trackSummaryShown(ride);

        // On a fresh start payment is null, so the intent extra or the network request supplies
        // it.
        if (payment == null) {
            loadPaymentOrDefault();
        } else {
            showDefaultSummary();
        }
        toolbar.setTitle(ride != null && ride.getProduct() != null  && ride.getProduct().getTexts()!= null ? ride.getProduct().getTexts().getSummaryTitle() : "");
        // -1 stands in for the id when there is no ride.
        long rideId=ride!=null?ride.getId():-1;
        RatingReasonsHelper.INSTANCE.checkRatingReasons(rideId, ride!=null?ride.getRideCarClass():null, true);
	}

    @Override
    public void cleanUp() {
        // do nothing
    }

    /**
     * Callback from the rating flow that keeps the inline view in step with it.
     */
    @Override
    public void onRatingUpdated(int rate, boolean untouchable) {
        RatingView driverRating = (RatingView) findViewById(R.id.driver_raiting);
        driverRating.setRating(rate);
        driverRating.setAsUnTouchable(untouchable);
    }

    @Override
    public void onRatingDone() {
        // The flag is cleared before continuing, so the exit sequence resumes only once per
        // hand-over.
        if (resumePending) {
            resumePending=false;
            maybeShowEmailRegistration();
        }
    }

    @Override
    public void callCustomerCare(@NonNull UserSettings settings, long rideId) {
        dialCustomerCare(settings, rideId);
    }

    //endregion

    public final void loadPaymentOrDefault(){
        // A payment passed in the intent skips the network request entirely.
        payment = (Payment) getIntent().getSerializableExtra("PARAM_PAYMENT");
        if (payment == null) {
			loadPaymentDetails();
		} else {
            showDefaultSummary();
        }
	}

    /**
     * Returns without a ride. Otherwise it shows a progress dialog and requests the payment with
     * the user's phone and the ride id as order id; the callback either binds the result,
     * schedules another call to this method, or shows an error.
     */
    public final void loadPaymentDetails() {
        if(ride== null)
            return;

		showProgressDialog("loadPaymentDetails");
		TaskCallback cb = new TaskCallback() {

			@Override
			public void onPostExecute(TaskResult result) {
				// Success hides the progress dialog, stores the payment and shows the summary.
				if (result != null && result.getError() == null) {
					hideProgressDialog();
					payment = (Payment) result.getData();
					findViewById(R.id.main).setVisibility(View.VISIBLE);
					showDefaultSummary();
				} else if (result != null && !result.isCancelled()) {
					AnalyticsTracker.getInstance().trackPaymentLoadFailed(ride,retryCount,result.getError().getErrorCode());
					// error code 2 is retried after a delay until the retry limit is reached
					if(result.getError().getErrorCode()== 2) {
						// Example with maxRetries 3: the first and second failures schedule a
						// retry after retryDelay, and the third reaches 3 and shows the error text
						// inline. With maxRetries 1 the first failure shows it directly.
						retryCount++;
						if (retryCount< maxRetries) {
							retryHandler.postDelayed(() -> retry(),
									retryDelay);
						} else {
							hideProgressDialog();
							bindSummary(result.getError().getLocalizedMessage());
						}
					} else {
						// Any other code resets the counter and shows a dialog whose OK button
						// starts the load again.
						hideProgressDialog();
						retryCount = 0;
						showErrorDialog();
					}
				}
			}

			// Re-enters the whole load, which shows the progress dialog again.
			private void retry() {
				loadPaymentDetails();
			}
		};
		Bundle params = new Bundle();
		params.putString("phone", ApplicationSettings.getInstance().getUserPhone());
		params.putLong("orderId", ride.getId());
		PhoneDialer.requestPaymentDetails(cb, params);
	}

    /**
     * Leaving with a ride goes through the rating step first; without a ride it closes at once.
     */
    public final void exitSummary() {
        if(ride!=null) {
            handleRatingExit(rating);
        }else{
            sendCloseEventAndFinish();
        }
    }

    /**
     * The Close action with the Summary trigger is dispatched before finishing so that the ride
     * flow learns the summary ended.
     */
    public final void sendCloseEventAndFinish() {
        getLocationService().dispatch(new RideFlow.Action.Close(RideFlow.Trigger.Summary.INSTANCE));
        finish();
    }


    public final void handleRatingExit(int rate) {
        // 0 means unrated, so the user is asked to rate; any other value goes straight to the
        // email step.
        if (rate == 0) {
            showRatingDialog();
        } else {
            maybeShowEmailRegistration();
        }
    }

    /**
     * Ignores a null ride. A null payment uuid or comment is sent as "", the driver id is sent as
     * a string, and paymentType is not used when building the request.
     */
    @Override
    public void submitRating(Ride ride, int rating, List<Integer> selectedRatingOption,
                                 String comment,
                                 long paymentType, String ridePaymentUuid) {
        if (ride != null) {
            RideRatingRequest request = new RideRatingRequest(ride,
                    String.valueOf(ride.getDriverId()), rating, (ridePaymentUuid != null ?
					ridePaymentUuid : ""),
                    selectedRatingOption, (comment != null ? comment : ""), 1);
            sendRatingRequest(request);
        }
    }

    /**
     * The adapter is built only on the first call. Labels are set only for a non-null payment;
     * paid-thanks text is used when the total is above 0, and plain thanks text for 0 or less.
     */
    public final void bindPaymentDetails(Payment paymentObj) {
        if(adapter==null) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter = new RideSummeryAdapter(this, paymentObj));
        }else{
            adapter.updatePayment(paymentObj);
        }

        if (paymentObj != null) {
            paymentObj.setBusinessRide(ride != null && ride.isBusinessRide());
            if (paymentObj.getTotal() > 0) {
                ((TextView) findViewById(R.id.thanks_label)).setText(ride != null &&
                        ride.getProduct()!=null && ride.getProduct().getTexts()!=null ?
                        ride.getProduct
                                ().getTexts().getPaidThanksText(): "");
            } else {
                ((TextView) findViewById(R.id.thanks_label)).setText(ride != null &&
                        ride.getProduct()!=null && ride.getProduct().getTexts()!=null ?
                        ride.getProduct
                                ().getTexts().getThanksText() : "");
            }
            ((TextView) findViewById(R.id.rate_driver_label)).setText(
                    ride != null
                            && ride.getProduct() != null && ride.getProduct().getTexts()!= null ?
							ride.getProduct().getTexts().getRateDriverText() : "");
            // Returns the scroll view to the top after rebinding.
            findViewById(R.id.scroll_group).scrollTo(0, 0);
        }else{
			// Labels are left untouched in this case.
			Log.e("GT/RideSummaryActivity","Payment object is null");
			FirebaseCrashlytics.getInstance().recordException(new NullPointerException("Payment object in RideSummaryScreen is null"));

		}
	}

    /**
     * Request code 1 is the one used to launch email registration; an OK result from it closes the
     * summary.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if(requestCode == 1 && resultCode == RESULT_OK){
            sendCloseEventAndFinish();
        }
    }


    @Override
    public void onBackPressed() {
        // Back goes to the base handling first, then to open dialogs, and only then starts the
        // exit sequence.
        if (!handleBackPress()) {
            if (!DialogHelper.handleBackPress(getSupportFragmentManager()))
                exitSummary();
        }
    }

    @Override
    public void onDestroy() {
        // Dropping pending retries stops a delayed load from running on a destroyed activity.
        retryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Uses ride without a null check; initContent finishes the activity when there is no ride.
        if (item.getItemId() == R.id.menu_call_cc) {
            AnalyticsTracker.getInstance().trackCallCustomerCareClick(ride);
            dialCustomerCare(Settings.getInstance(),ride.getId());
        } else if (item.getItemId() == R.id.menu_done) {
            AnalyticsTracker.getInstance().trackDoneClick(ride);
            exitSummary();
        }
        // Returns whatever the options-menu handling in the superclass reports.
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onStart()
	{
		super.onStart();
	}

    /**
     * Uses the rating as a direct index, so rating 0 shows element 0 of ratingOptions.
     */
    public final void showRatingText(int rate) {
        ((TextView) findViewById(R.id.driver_raitingText)).setText(ratingOptions[rate]);
    }

    public final void maybeShowEmailRegistration(){
        // Closes at once when the user already has an email or this placement should not be shown;
        // otherwise it marks the placement as shown and asks a yes/no question.
        if(!TextUtils.isEmpty(Settings.getInstance().getUser().getEmail()) || !AppHolder.getInstance().shouldShowEmailRegistration(Enums.EmailRegistrationPlace.AFTER_RIDE_COMPLETE_MSG_BOX)){
            sendCloseEventAndFinish();
        }else{
            AppHolder.getInstance().setEmailRegistrationShown(Enums.EmailRegistrationPlace.AFTER_RIDE_COMPLETE_MSG_BOX);
            DialogHelper.showConfirmDialog(getSupportFragmentManager(),new Handler(),
                    null,getString(R.string.email_registration_screen_dialog_message_ride_end),
                    getString(R.string.general_pop_up_dialog_btn_yes),
                    getString(R.string.general_pop_up_dialog_btn_no),RideSummaryActivity.this)
                    .setCallback(new DialogButtonListener() {
                        @Override
                        public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                            // Yes marks the after-ride placement as shown and launches
                            // registration with request code 1, which onActivityResult handles.
                            dialog.dismissAllowingStateLoss();
                            AppHolder.getInstance().setEmailRegistrationShown(Enums.EmailRegistrationPlace.AFTER_RIDE_COMPLETE);
                            Intent intent = new Intent(RideSummaryActivity.this,
                                    EmailRegistrationActivity.class);
                            intent.putExtra("PARAM_EVENT_TRIGGER", "Ride completed");
                            EmailRegistrationActivity.launchIntentForResult(RideSummaryActivity.this, intent, 1);
                        }

                        @Override
                        public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                            dialog.dismissAllowingStateLoss();
                            // No closes the summary.
                            onEmailRegistrationDeclined(RideSummaryActivity.this);
                        }
                    });

        }
    }

    public final void showRatingDialog(){
        // When the dialog is disabled, the flow skips straight to the email step.
        if(AppHolder.getInstance().isRatingDialogEnabled()){
            AnalyticsTracker.getInstance().trackRatingDialogShown(ride);
            RatingFragmentDialog ratingFragmentDialog = new RatingFragmentDialog(this);
            Bundle args = new Bundle();
            args.putString("source", "SOURCE_RIDE_SUMMERY");
            args.putInt("rating",rating);
            args.putString("title",ride != null  && ride.getProduct()!=null
                    && ride.getProduct().getTexts()!=null
                    ? ride.getProduct().getTexts().getRateDriverText() : "");
            // The category is compared with the delivery type case-insensitively.
            args.putBoolean("is_delivery",ride != null  && ride.getProduct()!=null
                    && ride.getProduct().getCategory()!=null &&
                    OrderType.DELIVERY.equalsIgnoreCase(ride.getProduct().getCategory()));
            ratingFragmentDialog.setArguments(args);
            ratingFragmentDialog.show(getSupportFragmentManager(),"FRAGMENT_TAG");
            ratingFragmentDialog.setRatingListener(new RatingDialogListener() {
                @Override
                public void onRatingSubmitted(RatingFragmentDialog dialog, int rating) {
                    dialog.dismiss();
                    // Rates using the activity's stored rating rather than the callback argument,
                    // then continues the exit sequence.
                    com.veldevia.android.legacy.fragments.order.Rating.RatingHelper.handleRating(getRating(RideSummaryActivity.this), getRide(RideSummaryActivity.this), getSupportFragmentManager(), RideSummaryActivity.this, R.id.main, RideSummaryActivity.this, R.id.main, "ride_summary");
                    AnalyticsTracker.getInstance().trackRatingDialogClosed(getRide(RideSummaryActivity.this),false);
                    continueAfterRating(RideSummaryActivity.this);
                }

                @Override
                public void onRatingChanged(RatingFragmentDialog dialog, int rating) {
                    // Only a non-zero value that differs from the stored one is tracked, and the
                    // new value is stored either way.
                    if (rating > 0 && rating != getRating(RideSummaryActivity.this))
                        AnalyticsTracker.getInstance().trackRatingDialogChanged(getRide(RideSummaryActivity.this), rating);
                    setRating(RideSummaryActivity.this,rating);
                    // When reasons or a comment should be collected, the dialog closes and the
                    // reasons flow takes over; resumePending lets onRatingDone finish the exit
                    // later.
                    if (getRide(RideSummaryActivity.this)!=null && com.veldevia.android.legacy.fragments.order.Rating.RatingHelper.shouldShowRatingReasons(rating,AppHolder.getInstance().isRatingReasonsEnabled(getRide(RideSummaryActivity.this).getId()), AppHolder.getInstance().isRatingCommentEnabled(getRide(RideSummaryActivity.this).getId()))) {
                        dialog.dismiss();
                        com.veldevia.android.legacy.fragments.order.Rating.RatingHelper.handleRating(getRating(RideSummaryActivity.this), getRide(RideSummaryActivity.this), getSupportFragmentManager(), RideSummaryActivity.this, R.id.main, RideSummaryActivity.this, R.id.main, "ride_summary");
                        setResumePending(RideSummaryActivity.this, true);
                    }
                }

                @Override
                public void onRatingCancelled(RatingFragmentDialog dialog) {
                    dialog.dismiss();
                    // Cancelling is tracked as closed with true and still continues to the email
                    // step.
                    AnalyticsTracker.getInstance().trackRatingDialogClosed(getRide(RideSummaryActivity.this),true);
                    continueAfterRating(RideSummaryActivity.this);
                }
            });
        }else{
            maybeShowEmailRegistration();
        }
    }

    public final void showErrorDialog(){
        // Skipped when the activity is not active; OK reloads the payment from the start.
        if(isActivityActive()) {
			DialogHelper.showMessageDialog(getSupportFragmentManager(),
					new Handler(),
					getString(R.string.general_pop_up_dialog_title_notice),
					getString(R.string.general_pop_up_dialog_body_error),
					getString(R.string.general_pop_up_dialog_btn_ok),
					RideSummaryActivity.this).setCallback(new DialogButtonListener() {
				@Override
				public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
					dialog.dismiss();
					retryLoadPayment(RideSummaryActivity.this);
				}

				@Override
				public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
					dialog.dismiss();
				}
			});
		}
    }


    /**
     * Static accessors let the anonymous dialog callbacks read and write the activity's state by
     * passing the activity in explicitly.
     */
    public static int getRating(RideSummaryActivity activity) {
        return activity.rating;
    }

    public static int getRetryCount(RideSummaryActivity activity) {
        return activity.retryCount;
    }

    public static Ride getRide(RideSummaryActivity activity) {
        return activity.ride;
    }

    public static int getMaxRetries(RideSummaryActivity activity) {
        return activity.maxRetries;
    }

    public static int getRetryDelay(RideSummaryActivity activity) {
        return activity.retryDelay;
    }

    public static void setResumePending(RideSummaryActivity activity,boolean pending) {
        activity.resumePending=pending;
    }

    public static void setRating(RideSummaryActivity activity, int rating) {
        activity.rating=rating;
    }

    public static void setPayment(RideSummaryActivity activity, Payment payment) {
        activity.payment=payment;
    }

    public static void setRetryCount(RideSummaryActivity activity, int count) {
        activity.retryCount=count;
    }

    /**
     * Declining email registration closes the summary.
     */
    public static void onEmailRegistrationDeclined(RideSummaryActivity activity) {
        activity.sendCloseEventAndFinish();
    }

    /**
     * Starts a full reload, including the progress dialog and a fresh request.
     */
    public static void retryLoadPayment(RideSummaryActivity activity) {
        activity.loadPaymentDetails();
    }

    /**
     * Resumes the exit sequence at the email registration step.
     */
    public static void continueAfterRating(RideSummaryActivity activity) {
        activity.maybeShowEmailRegistration();
    }

    public static void showPaymentError(RideSummaryActivity activity) {
        activity.showErrorDialog();
    }

    public static void showPaymentSummary(RideSummaryActivity activity) {
        activity.showDefaultSummary();
    }

    /**
     * Shows the message in place of the payment list.
     */
    public static void showSummaryError(RideSummaryActivity activity, String message) {
        activity.bindSummary(message);
    }


}
