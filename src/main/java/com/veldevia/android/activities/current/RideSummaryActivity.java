/*
 * Shows the fare breakdown and driver rating for the ride that just ended, then walks the rider
 * through rating, an optional email-registration prompt and finishing the ride. onCreateActivity
 * restores or loads the ride and payment. If no payment is passed in, fetchPaymentDetails polls
 * the server and retries on error code 2 until the configured attempt limit. bindSummaryView then
 * fills the screen, and showPaymentSummary rebuilds the fare table row by row. The Done menu item
 * and the back key share one path: handleDone, then checkRatingAndProceed, then showRatingDialog
 * or promptEmailRegistration, and finally completeRide. The rating field and the ratingPending
 * flag carry state between the rating callbacks.
 */
package com.veldevia.android.activities.current;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.activities.emailregistration.EmailRegistrationActivity;
import com.veldevia.android.legacy.controls.RatingView;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.fragments.popup.IRatingPopup;
import com.veldevia.android.fragments.popup.RatingFragmentDialog;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.model.BasicField;
import com.veldevia.android.legacy.model.ExtraField;
import com.veldevia.android.model.Payment;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.SessionManager;
import unnamed.AnalyticsTracker;
import unnamed.RatingDialog;
import unnamed.RideRatingCallback;
import unnamed.RatingFlow;
import unnamed.BottomSheetActionListener;
import unnamed.LoadPaymentTask;
import unnamed.RatingStats;
import unnamed.LoaderResult;
import unnamed.AppState;
import unnamed.NetworkUtils;
import unnamed.DialogFactory;
import unnamed.Logger;
import unnamed.GeoUtils;
import unnamed.AlertDialogFragment;
import unnamed.CrashReporter;

/**
 * Ride summary screen
 */
public class RideSummaryActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, RatingDialog.Listener, RideRatingCallback {

	private static final String TAG = "GT/RideSummaryActivity";

	/**
	 * Upper bound on payment fetch attempts, read from Settings; with 3, the third error-code-2
	 * response stops polling and shows the error text.
	 */
	private int maxRetries;
	/**
	 * Counts error-code-2 responses; reset only when a different error occurs, and reported to
	 * RatingStats when the summary is bound.
	 */
	private int retryCount;
	/**
	 * Delay in milliseconds passed to postDelayed between fetch attempts.
	 */
	private int retryDelay;
	/**
	 * Holds pending retry runnables so onDestroyActivity can cancel them all at once.
	 */
	private final Handler retryHandler = new Handler();

	/**
	 * Current star rating; 0 means unrated, which makes handleDone open the rating dialog. It also
	 * indexes ratingLabels, so the array needs an entry for every possible rating, 0 included.
	 */
	private int rating = 0;
	private String[] ratingLabels;
	private Payment payment;

	private LayoutInflater inflater;
	/**
	 * Pixel size of 5dp, set at the start of showPaymentSummary; it sizes the spacers and divider
	 * insets, so rows must not be added before it is computed.
	 */
	private int margin;

	/**
	 * Set when a positive rating closes the rating dialog early; onRatingDialogDismissed consumes
	 * it once to continue to the email prompt.
	 */
	private boolean ratingPending = false;

    private Toolbar toolbar;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Payment may still be null here if loading had not finished; the restore path then falls
		// back to loadPaymentFromIntent.
		outState.putSerializable("_payment", payment);
		outState.putSerializable("_ride", ride);
		outState.putInt("_currentRate", rating);
	}

	@Override
	public void onBackPressed() {
		// A back press first closes any open dialog; only when none was shown does it act like the
		// Done button.
		boolean dialogShown = DialogFactory.dismissDialogIfShown(getSupportFragmentManager());
		if (!dialogShown) {
			handleDone();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onDestroyActivity() {
		// Drops any queued retry so fetchPaymentDetails cannot run after the activity is gone;
		// pairs with the register call in onCreateActivity.
		retryHandler.removeCallbacksAndMessages(null);
		SessionManager.getInstance().unregister(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		// set view to layout and initialize members
		setContentView(R.layout.payment_confirmation);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
		toolbar.inflateMenu(R.menu.menu_ride_summary);
		toolbar.bringToFront();

		// From Lollipop on, the layout is drawn under a transparent status bar, and
		// applyStatusBarMargins pushes the content back down by the bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			getWindow().getDecorView().setSystemUiVisibility(flags);
            boolean isTransparent = false;
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, isTransparent);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
			applyStatusBarMargins();
		}

		SessionManager.getInstance().register(this);
		inflater = LayoutInflater.from(this);
		ratingLabels = this.getResources().getStringArray(R.array.rating_list);
		// The main content stays hidden until payment data or an error message is bound.
		findViewById(R.id.main).setVisibility(View.GONE);

		maxRetries = Settings.getInstance().getTransactionDetailsNumberOfAttempts();
		retryDelay = Settings.getInstance().getTransactionDetailsPollingInterval();

		//load ride object and payment
		if (savedInstanceState != null && savedInstanceState.containsKey("_payment")) {
			payment = (Payment)savedInstanceState.getSerializable("_payment");
			ride = (Ride)savedInstanceState.getSerializable("_ride");
			rating = savedInstanceState.getInt("_currentRate");
		} else {
			ride = AppState.getInstance().getCurrentRide();
			// A fresh screen starts from the ride's own rounded rating, so a ride already rated
			// skips the rating dialog on Done.
			rating = ride != null ? ride.getRoundedRating() : 0;
			AnalyticsTracker.getInstance().trackSummaryShown(ride);
		}

		// ride, rideController, serviceBound and completed are inherited fields; an id of 0 or
		// less counts as having no usable ride.
		if (ride != null && ride.getId() > 0) {
			if (payment == null) {
				loadPaymentFromIntent();
			} else {
				refreshSummary();
			}

            String title = ride.getRideDivision() != null && ride.getRideDivision().getMessages() != null
                    ? ride.getRideDivision().getMessages().getSummaryScreenTitle()
                    : "";
            toolbar.setTitle(title);
		} else {
			// Without a ride the summary cannot be built, so control is handed back to the ride
			// controller and the case is reported.
			rideController.resumeRide();
			CrashReporter.logException(new NullPointerException("RideSummaryActivity mRide was null"));
		}

        // Runs even with no ride, passing id -1 and a null driver.
        RatingFlow.prepare(ride != null ? ride.getId() : -1, ride != null ? ride.getDriver() : null, true);

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used for EmailRegistrationActivity in promptEmailRegistration;
		// only a successful registration completes the ride here.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				completeRide();
			}
		}
	}

	/**
	 * Load payment information from intent
	 */
	private void loadPaymentFromIntent() {
		// A payment passed by the caller is used directly; only when it is absent is the server
		// queried.
		payment = (Payment)getIntent().getSerializableExtra("PARAM_PAYMENT");
		if (payment == null) {
			fetchPaymentDetails();
		}
		else {
			refreshSummary();
		}
	}

	/**
	 * Fetch payment details
	 */
	private void fetchPaymentDetails() {
		// Does nothing without a ride, because the request needs the ride id as orderId.
		if (ride != null) {
			showProgress("loadPaymentDetails");
			LoadPaymentTask task = new LoadPaymentTask() {
				@Override
				protected void onPostExecute(Object result) {
					handleResult((LoaderResult)result);
				}
				 protected void handleResult(LoaderResult res) {
					 // Success closes the progress dialog, stores the payment and renders it. A
					 // null or cancelled result leaves the screen untouched.
					 if (res != null && (res.getError() == null)) {
						 hideProgress();
						 payment = (Payment)res.getData();
						 findViewById(R.id.main).setVisibility(View.VISIBLE);
						 refreshSummary();
					 } else if (res != null && !res.isCancelled()) {
						 // Error code 2 is polled again after retryDelay. Any other error resets
						 // the counter and offers a retry dialog.
						 if (((ApiException) res.getError()).getErrorCode() == 2) {
							 retryCount++;
							 // Example with maxRetries 3: failures one and two schedule another
							 // fetch, and the third shows the server's message in place of the
							 // fare table.
							 if (retryCount < maxRetries) {
								 // leave the progress dialog open while we wait
								 retryHandler.postDelayed(new Runnable() {
									 @Override
									 public void run() {
										 fetchPaymentDetails();
								 	 }
								 }, retryDelay);
							 }
							 else {
								 hideProgress();
								 bindSummaryView(res.getError().getLocalizedMessage());
							 }
						 } else {
							 hideProgress();
							 retryCount = 0;
							 showFetchErrorDialog();
						 }
					 }
				}
			};
			Bundle data = new Bundle();
			// The request carries the user's phone and the ride id; the task is run through
			// NetworkUtils with this bundle.
			data.putString("phone", Settings.getInstance().getUser().getPhone());
			data.putInt("orderId", ride.getId());
			NetworkUtils.executeTask(task, data);
		}
	}

    /**
     * Plain row: no spacer and regular styling, with a divider unless last is true.
     */
    private void addSummaryRow(TableLayout parent, String title,String title2, String value, boolean last) {
        addSummaryRowStyled(parent, title, title2, value, last, false, false);
    }

    /**
     * @param bold  Set to true to style the row differently (the sub-total row)
     */
    private void addSummaryRowStyled(final TableLayout parent, String title, String title2, String value, boolean last, boolean offsetTop, boolean bold) {
        TableRow row = (TableRow)inflater.inflate(R.layout.title_value_tablerow, parent, false);
        TextView item = (TextView)row.findViewById(R.id.title);
        item.setId((int) (Math.random()*10000));
        // When there is a subtitle, both texts share one TextView on two lines, and the subtitle
        // gets its own color, size and font.
        if (!TextUtils.isEmpty(title2)) {
            item.setText(GeoUtils.buildSpannable(this, title + "\n" + title2, title2, R.color.guid_c4, R.dimen.guid_dim_24, "sans-serif", 0));
        } else {
            item.setText(title);
        }
        TextView valueItem = (TextView)row.findViewById(R.id.value);
        valueItem.setId((int) (Math.random()*10000));
        // The amount is formatted together with the current currency from Settings.
        valueItem.setText(GeoUtils.formatWithSpan(this, value, Settings.getInstance().getCurrency(), R.dimen.guid_dim_14));
        parent.addView(row);
        if (bold) {
            item.setTextColor(getResources().getColor(R.color.guid_c3));
            item.setTypeface(null, Typeface.BOLD);
        }
        // offsetTop puts a spacer after the row in place of a divider; otherwise a non-last row
        // gets a 1px divider inset by margin on both sides.
        if (offsetTop) {
            parent.addView(createSpacer());
        } else if (!last){
            // use divider color for line color.
            parent.addView(createDivider());
            // The divider was just added, so it is the table's last child.
            LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) parent.getChildAt(parent.getChildCount() - 1).getLayoutParams();
            llparams.leftMargin = margin;
            llparams.rightMargin = margin;
        }
    }

    /**
     * Used for the total: the row is added with both title and value bold in guid_c9, and no
     * divider follows it.
     */
    private void addHighlightedRow(final TableLayout parent, final String title, final String value) {
        TableRow row = (TableRow)inflater.inflate(R.layout.title_value_tablerow, parent, false);
        TextView item = (TextView)row.findViewById(R.id.title);
        item.setId((int) (Math.random()*10000));
        item.setText(title);
        TextView valueItem = (TextView)row.findViewById(R.id.value);
        valueItem.setId((int) (Math.random()*10000));
        valueItem.setText(GeoUtils.formatWithSpan(this, value, Settings.getInstance().getCurrency(), R.dimen.guid_dim_14));
        parent.addView(row);
        item.setTextColor(getResources().getColor(R.color.guid_c9));
        item.setTypeface(null, Typeface.BOLD);
        valueItem.setTextColor(getResources().getColor(R.color.guid_c9));
        valueItem.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Create a linear layout used as a one pixel divider line
     * @return  The divider view
     */
    private View createDivider() {
		View itemView = new LinearLayout(this);
		// Full width and exactly 1 pixel high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		((LinearLayout)itemView).setLayoutParams(params);
        itemView.setBackgroundResource(R.color.divider);
        return itemView;
    }

    /**
     * Create an empty layout (used as spacer between groups, etc.)
     */
    private View createSpacer() {
        View itemView = new LinearLayout(this);
        itemView.setBackgroundResource(R.color.guid_c13);
        // Height equals margin, so it is 0 if called before showPaymentSummary computes margin.
        LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, margin);
        itemView.setLayoutParams(sparams);
        return itemView;
    }

	private void showPaymentSummary(final Payment payment) {
		if (payment != null) {
			TableLayout stl = (TableLayout)findViewById(R.id.summary_group);
			// The table is cleared first, so a repeated call rebuilds it and does not append
			// duplicate rows.
			stl.removeAllViews();
			// 5dp in pixels, for example 10px at density 2.0.
			margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
			List<ExtraField> extraFields = payment.getExtras();
			int extraFieldsCount = extraFields != null ? extraFields.size() : 0;
			// True when the fare row would be the only priced row: no tip and no extras.
			boolean onlyLeftBasicFieldToDraw = payment.getTip() == 0 && (extraFields == null || extraFieldsCount == 0);
			boolean basicField = payment.getFarePrice() != null;
			// The fare row counts as last, and gets no divider, only when nothing else follows it.
			// Example: tip 0, no extras, no coupon gives true.
			boolean lastExtra = !payment.hasCoupon() && onlyLeftBasicFieldToDraw;
			if (basicField) {
				BasicField item = payment.getFarePrice().toBasicField(payment.getTip());
				addSummaryRow(stl, item.getTitle(),null, item.getSubtitle(), lastExtra);
			}
			// The thanks subtitle depends on whether a tip was added; missing division messages
			// give an empty label.
			if (payment.getTip() > 0) {
				TextView thanksLabel = ((TextView)findViewById(R.id.thanks_label));
                String thanksMessage = ride != null && ride.getRideDivision() != null && ride.getRideDivision().getMessages() != null
                        ? ride.getRideDivision().getMessages().getSummarySubtitleWithTip()
                        : "";
				thanksLabel.setText(thanksMessage);
			}
			else {
				TextView thanksLabel = ((TextView)findViewById(R.id.thanks_label));
                String thanksMessage = ride != null && ride.getRideDivision() != null && ride.getRideDivision().getMessages() != null
                        ? ride.getRideDivision().getMessages().getSummarySubtitleWithoutTip()
                        : "";
				thanksLabel.setText(thanksMessage);
			}
			((TextView)findViewById(R.id.rate_driver_label)).setText(ride != null && ride.getRideDivision() != null &&  ride.getRideDivision().getMessages() != null ? ride.getRideDivision().getMessages().getDriverRatingText() : "");
			if (extraFieldsCount > 0) {
				int iter = 0;
				for (ExtraField item : extraFields) {
					// An extra is considered if it resolves to a field for the tip amount, or if
					// its key is free_waiting_time; the field is then resolved again, and a null
					// result draws nothing.
					if (item.getBasicField(payment.getTip()) != null || item.getKey().equalsIgnoreCase("free_waiting_time")) {
                        BasicField field = item.getBasicField(payment.getTip().floatValue());
                        if (field == null) {
                            // Nothing resolves for this amount, so no row is drawn.
                        } else if ("sub_total".equalsIgnoreCase(item.getKey())) {
                            addSummaryRowStyled(stl, field.getTitle(),  field.getSubtitle(),field.getValue(), false, true, true);
                        } else {
                            boolean isTips = "tips".equalsIgnoreCase(item.getKey());
                            boolean isCoupons = "coupons".equalsIgnoreCase(item.getKey());
                            boolean ridePaidWithTips = ride != null && ride.isPaidWithTips();
                            // Coupon extras are never drawn here because the coupon has its own
                            // row below. Tips extras are drawn only when the ride was not paid
                            // with tips, and every other key is drawn.
                            if (!isCoupons && !isTips || (isTips && !ridePaidWithTips)) {
                                // iter counts only the extras considered, but it is compared with
                                // the total extras count. Example: 3 extras all considered and no
                                // coupon means the third row has no divider.
                                boolean isLast = (!payment.hasCoupon() && (extraFieldsCount - 1) == iter);
                                addSummaryRow(stl, field.getTitle(),  field.getSubtitle(), field.getValue(), isLast);
                            }
                        }
						// The counter also advances for considered extras that were filtered out
						// above.
						++iter;
					}
				}
			}
			if (payment.hasCoupon()) {
				// The coupon row is always marked last, since the spacer and total follow it.
				addSummaryRow(stl, payment.getCouponField().getTitle(),null, payment.getCouponValue(payment.getTip()), true);
			}
			// Row order ends with a spacer and then the highlighted total, after the fare, extras
			// and coupon.
			stl.addView(createSpacer());
			addHighlightedRow(stl, payment.getTotalField().getTitle(), payment.formatTotal(this.payment.getTip()));
			final View scrollView = findViewById(R.id.scroll_group);
			// After the rebuild the screen scrolls back to the top.
			scrollView.scrollTo(0, 0);
		}
		else {
			// With no payment nothing is drawn; the case is only logged and reported.
			Log.e(TAG, "Payment object is null");
			CrashReporter.logException(new NullPointerException("Payment object in RideSummaryScreen is null"));
		}
	}

	private void refreshSummary() {
		bindSummaryView(null);
	}

	/**
	 * Called with null for a normal render, or with a message once retries run out. In the error
	 * case the table is hidden and the text is shown in its place, always with the no-tip
	 * subtitle.
	 */
	private void bindSummaryView(String errorMsg) {
		findViewById(R.id.main).setVisibility(View.VISIBLE);

		if (TextUtils.isEmpty(errorMsg)) {
			showPaymentSummary(payment);
		} else {
			findViewById(R.id.summary_group).setVisibility(View.GONE);
			findViewById(R.id.summary_error).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.summary_error)).setText(errorMsg);

			TextView thanksLabel = ((TextView)findViewById(R.id.thanks_label));
            String thanksMessage = ride != null && ride.getRideDivision() != null && ride.getRideDivision().getMessages() != null
                    ? ride.getRideDivision().getMessages().getSummarySubtitleWithoutTip()
                    : "";
			thanksLabel.setText(thanksMessage);
			((TextView)findViewById(R.id.rate_driver_label)).setText(ride != null && ride.getRideDivision() != null &&  ride.getRideDivision().getMessages() != null ? ride.getRideDivision().getMessages().getDriverRatingText() : "");
		}

		// The retry count is reported with a success flag that is true when no error message was
		// passed.
		if (retryCount > 0) {
			// track fetch retry rate
			RatingStats.getInstance().trackRetries(retryCount, TextUtils.isEmpty(errorMsg));
		}

		RatingView ratingView = ((RatingView)findViewById(R.id.driver_raiting));
		// Ratings can be locked for the ride by AppState, for example after one was already
		// recorded.
		ratingView.setAsUnTouchable(ride == null || !AppState.getInstance().isRatingAllowed(ride.getId()));
		if (ride != null) {
			ratingView.setAsUnTouchable(!AppState.getInstance().isRatingAllowed(ride.getId()));
			TextView ratingText = ((TextView)findViewById(R.id.driver_raitingText));
			// Label and color come from the current rating; a value above 0 switches to the active
			// color.
			ratingText.setText(ratingLabels[rating]);
			if (rating > 0) {
				ratingText.setTextColor(getResources().getColor(R.color.guid_c9));
			}
			ratingView.setRating(rating);
			ratingView.setRatingClickListener(new RatingView.OnRatingChangedListener() {
				@Override
				public void onRatingChanged(int i) {
					TextView ratingText = ((TextView)findViewById(R.id.driver_raitingText));
					ratingText.setText(ratingLabels[i]);
					ratingText.setTextColor(getResources().getColor(R.color.guid_c9));
					// The analytics event fires only for a new non-zero value; the change is then
					// stored and the RatingFlow is started with this activity as both callbacks.
					if (i > 0 && i != rating) {
						AnalyticsTracker.getInstance().trackSummaryRatingChanged(ride, i);
					}
					rating = i;
					RatingFlow.start(rating, ride, getSupportFragmentManager(), RideSummaryActivity.this, R.id.main, RideSummaryActivity.this, R.id.main, "ride_summary");
				}
			});
		}
		else {
			// With no ride there is nothing to rate, so the stars are hidden.
			ratingView.setVisibility(View.GONE);
		}

		Button button = (Button)findViewById(R.id.earn_rides);
        String earnRidesText = ride != null && ride.getRideDivision() != null && ride.getRideDivision().getMessages() != null
                ? ride.getRideDivision().getMessages().getEarnRidesButtonText()
                : "";
		button.setText(earnRidesText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.getInstance().trackInviteFriendsClick(ride);
				openInviteFriends("summary");
			}
		});
		TextView contactUsbtn = (TextView)findViewById(R.id.contact_us);
		// The label string is parsed as HTML before display.
		contactUsbtn.setText(Html.fromHtml(getString(R.string.AutoPay_RideSummary_Label3)));
		contactUsbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContactUs(true);
			}
		});

		// Rides that cannot be rated hide the whole rating block.
		if (ride != null && !ride.canBeRated()) {
			findViewById(R.id.container_rating).setVisibility(View.GONE);
		}
	}

	
    /**
     * show a "generic error" dialog with a "retry" option. the application will
     * query for order details on a selected action.
     */
	private void showFetchErrorDialog() {
		// When the activity is not in the foreground no dialog appears, and no further fetch is
		// made.
		if (isInForeground()) {
			DialogFactory.showDialog(
					getSupportFragmentManager(),
					new Handler(),
					getString(R.string.general_pop_up_dialog_title_notice),
					getString(R.string.general_pop_up_dialog_body_error),
					getString(R.string.general_pop_up_dialog_btn_ok))
			.setCallback(new BottomSheetActionListener() {
				
				@Override
				public void a(AlertDialogFragment alertDialogFragment) {
					// The first action closes the dialog and starts a new fetch; the second only
					// closes it.
					alertDialogFragment.dismiss();
					fetchPaymentDetails();					
				}

				@Override
				public void b(AlertDialogFragment alertDialogFragment) {
					alertDialogFragment.dismiss();
				}
			});
		}
	}

	/**
	 * Shared end path for Done and back: a ratable ride goes through the rating check, and any
	 * other ride completes at once.
	 */
	private void handleDone() {
		if (ride != null && ride.canBeRated()) {
			checkRatingAndProceed(rating);
		}
		else {
			completeRide();
		}
	}

	private void promptEmailRegistration() {
		// Offered only to users without an email, and only when AppState allows this placement; it
		// is marked as shown before display so it appears once.
		if (TextUtils.isEmpty(Settings.getInstance().getUser().getEmail()) && AppState.getInstance().shouldShowEmailRegistration(Enums.EmailRegistrationPlace.AFTER_RIDE_COMPLETE_MSG_BOX)) {
			AppState.getInstance().setEmailRegistrationShown(Enums.EmailRegistrationPlace.AFTER_RIDE_COMPLETE_MSG_BOX);
			DialogFactory.showDialog(getSupportFragmentManager(), new Handler(),
				  null,
					getString(R.string.email_registration_screen_dialog_message_ride_end),
					getString(R.string.general_pop_up_dialog_btn_yes),
					getString(R.string.general_pop_up_dialog_btn_no)).setCallback(new BottomSheetActionListener() {

				@Override
				public void a(AlertDialogFragment alertDialogFragment) {
					// Accepting records the second placement and opens registration; the ride then
					// completes in onActivityResult if registration succeeds.
					alertDialogFragment.dismissAllowingStateLoss();
					AppState.getInstance().setEmailRegistrationShown(Enums.EmailRegistrationPlace.AFTER_RIDE_COMPLETE);

					Intent intent = new Intent(RideSummaryActivity.this, EmailRegistrationActivity.class);
					intent.putExtra("PARAM_EVENT_TRIGGER", "Ride completed");
					RideSummaryActivity.this.startActivityForResult(intent, 1);
				}

				@Override
				public void b(AlertDialogFragment alertDialogFragment) {
					// Declining completes the ride straight away.
					alertDialogFragment.dismissAllowingStateLoss();
					completeRide();
				}
			});
		}
		else {
			completeRide();
		}
	}

	/**
	 * Determine whether the rating dialog should be displayed (rating not set) or proceed by prompting the email registration dialog.
	 */
	private void checkRatingAndProceed(int rating) {
		// An unrated ride opens the rating dialog; a rated one moves on to the email prompt.
		if (rating == 0) {
			showRatingDialog();
		}
		else {
			promptEmailRegistration();
		}
	}

	private void showRatingDialog() {
		// With the rating dialog turned off, the flow goes straight to the email prompt.
		if (AppState.getInstance().isRatingDialogEnabled()) {
			// show rating dialog
			AnalyticsTracker.getInstance().trackRatingDialogShown(ride);
			final RatingFragmentDialog dialog = RatingFragmentDialog.newInstance();
			Bundle args = new Bundle();
			args.putString("source", "SOURCE_RIDE_SUMMERY");
			args.putInt("rating", rating);
            String title = ride != null && ride.getRideDivision() != null && ride.getRideDivision().getMessages() != null
                    ? ride.getRideDivision().getMessages().getDriverRatingText()
                    : "";
            args.putString("title", title);
			dialog.setArguments(args);
			dialog.show(getSupportFragmentManager(), "FRAGMENT_TAG");
			dialog.setAnonymousCallback(new IRatingPopup() {
				
				@Override
				public void onPopupPositiveClickListener(RatingFragmentDialog fragment, int rate) {
					fragment.dismiss();
					// Passes the rating field, which onRatingBarChangeListener keeps up to date,
					// and then continues to the email prompt.
					RatingFlow.start(rating, ride, getSupportFragmentManager(), RideSummaryActivity.this, R.id.main, RideSummaryActivity.this, R.id.main, "ride_summary");
					AnalyticsTracker.getInstance().trackRatingDialogClosed(ride, false);
					promptEmailRegistration();
				}
				
				@Override
				public void onPopupNegativeClickListener(RatingFragmentDialog dialog) {
					dialog.dismiss();
					AnalyticsTracker.getInstance().trackRatingDialogClosed(ride, true);
					promptEmailRegistration();
				}

				@Override
				public void onRatingBarChangeListener(RatingFragmentDialog fragment, int rate) {
					if (rate > 0 && rate != rating) {
						AnalyticsTracker.getInstance().trackRatingDialogChanged(ride, rate);
					}
					rating = rate;
					// A rating that RatingFlow counts as positive for this ride's feedback and
					// store-rating states closes the dialog at once and starts the flow.
					// ratingPending defers the email prompt until onRatingDialogDismissed.
					if (ride != null && RatingFlow.isPositiveRating(rating, AppState.getInstance().getFeedbackState(ride.getId()), AppState.getInstance().getStoreRatingState(ride.getId()))) {
						fragment.dismiss();
						RatingFlow.start(rating, ride, getSupportFragmentManager(), RideSummaryActivity.this, R.id.main, RideSummaryActivity.this, R.id.main, "ride_summary");
						ratingPending = true;
					}
				}
			});
		} else{
			promptEmailRegistration();
		}
	}

	private void completeRide() {
		// Marks the screen completed even when the ride cannot be finished because the service is
		// not bound; that case is only reported.
		completed = true;
		if (serviceBound) {
			rideController.finishRide();
		}
		else {
			CrashReporter.logException(new NullPointerException("RideSummaryActivity Try to complete ride when service is not bounded"));
			Logger.d(TAG, "Try to complete ride when service is not bounded");
		}
	}

	@Override
	public void onRatingUpdated(int ratingValue, boolean untouchable) {
		RatingView ratingView = ((RatingView)findViewById(R.id.driver_raiting));
		ratingView.setRating(ratingValue);
		ratingView.setAsUnTouchable(untouchable);
	}

	@Override
	public void onRatingCancelled() {
		exitCurrentFlow();
	}

	public void onRatingDialogDismissed() {
		// Continues to the email prompt only once, and only after a positive rating closed the
		// dialog early.
		if (ratingPending) {
			ratingPending = false;
			promptEmailRegistration();
		}
	}

	@Override
	public void onRideRatingSubmitted(Ride ride, int score, List<Integer> reasons, String evaluation, int type, String userId) {
		// The rating is sent only while the ride service is bound; otherwise it is dropped.
		if (serviceBound) {
			rideController.sendRideRating(ride, score, reasons, evaluation, userId, 1, this);
		}
	}

	/**
	 * Handle menu item clicks
	 *
	 * @param item -
	 *            The menu item
	 */
	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		// The customer-care item only records analytics, while Done also runs the same end path as
		// the back key.
		if (item.getItemId() == R.id.menu_call_cc) {
				AnalyticsTracker.getInstance().trackCallCustomerCareClick(ride);
		} else if (item.getItemId() == R.id.menu_done) {
				AnalyticsTracker.getInstance().trackDoneClick(ride);
				handleDone();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The toolbar's top margin is set to the status bar height, while the shadow and payment
	 * container keep their margins plus that height, so they sit below the bar.
	 */
	private void applyStatusBarMargins() {
		View shadow = findViewById(R.id.toolbar_shadow);
		View paymentContainer = findViewById(R.id.payment_container);
		ViewGroup.MarginLayoutParams toolbarLayout = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
		ViewGroup.MarginLayoutParams shadowLayout = (ViewGroup.MarginLayoutParams) shadow.getLayoutParams();
		ViewGroup.MarginLayoutParams containerLayout = (ViewGroup.MarginLayoutParams) paymentContainer.getLayoutParams();
		int statusHeight = getStatusBarHeight();
		toolbarLayout.topMargin = statusHeight;
		shadowLayout.topMargin = shadowLayout.topMargin + statusHeight;
		containerLayout.topMargin = containerLayout.topMargin + statusHeight;
	}

}
