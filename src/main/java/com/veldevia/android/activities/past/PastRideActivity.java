/*
 * Shows the details of one past ride and lets the user rate its driver or hide the ride from
 * history. The Ride comes from the launching intent's "PARAM_ORDER" extra, or from saved state
 * under "_ride" after re-creation. onBaseCreated loads it, then updateScreen fills every row and
 * calls updateDriverPanel. Rating changes from the bar or from the driver info screen update mRide
 * and the label, and a successful send is stored through saveNewRating. Hiding asks for
 * confirmation and then runs loader 12, which finishes the activity with the ride id as its
 * result.
 */
package com.veldevia.android.activities.past;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.activities.ScreenManager;
import com.veldevia.android.activities.current.DriverInfoActivity;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import unnamed.PicassoCircleTransform;
import com.veldevia.android.helpers.FacebookHelper;
import com.veldevia.android.loaders.HideOrdersLoader;
import com.veldevia.android.loaders.RateRideTask;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.Driver;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.LocalizationManager;
import com.veldevia.android.utils.StringUtils;
import com.veldevia.android.utils.TimeUtils;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

public class PastRideActivity extends BaseMapActivity implements RatingBar.OnRatingBarChangeListener {

	/**
	 * The ride being shown; almost every method reads it, and rating changes write back into it,
	 * so it is saved in onSaveInstanceState.
	 */
	private Ride mRide = null;
	private RatingBar mRatingBar;
	/**
	 * Rating labels indexed by whole-number rating, so the array needs one entry for each value
	 * from 0 up to the bar's maximum.
	 */
	private String[] mRaitingText;
	private PicassoCircleTransform circleTransform;
	private Handler mHandler;	
	/**
	 * Timer and task for the pending delayed rating send; both are null when no send is waiting.
	 */
	private Timer request_timer;
	private TimerTask request_task;
	/**
	 * The rating request currently running, kept so a newer send can cancel it.
	 */
	private RateRideTask rateRideSender;
	
	@Override
	public void onBaseDestroy() 
	{
		// Pairs with the registerActivity call in onBaseCreated.
		ScreenManager.instance().unRegisterActivity(this);
	}
	
	@SuppressWarnings("static-access")
	@Override
	protected void onBaseCreated(Bundle savedInstanceState) 
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.past_details);
		setTitle(R.string.PastTripDetails_Title);
		
		circleTransform = new PicassoCircleTransform();
		
		ScreenManager.instance().registerActivity(this);
		
		mHandler = new Handler();		
		
		mRaitingText = getResources().getStringArray(R.array.rating_list);
		
		// After re-creation the ride comes from saved state rather than the intent, so a rating
		// changed on this screen is not lost.
		if (savedInstanceState != null && savedInstanceState.containsKey("_ride"))
		{
			mRide = (Ride) savedInstanceState.getSerializable("_ride");
			// Posted 100 ms later so it runs after creation has finished, setting the bar and its
			// label from the restored ride.
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run()
				{
					mRatingBar = (RatingBar) findViewById(R.id.ride_raiting);
					mRatingBar.setRating(mRide.getRating());
					TextView raitingText = (TextView) findViewById(R.id.driver_raitingText);
					raitingText.setText(mRaitingText[(int) mRide.getRating()]);
				}
			}, 100);
		}
		else
			mRide = (Ride)getIntent().getSerializableExtra("PARAM_ORDER");
		
		// Runs on both paths, so mRide must be non-null by this point.
		updateScreen();
		
		MixPanelNew.Instance().eventRideDetailsScreen("History", "History list");
	}
	
	/**
	 * Fills each row from mRide and hides the rows that have no data, each usually with its
	 * divider.
	 */
	private void updateScreen()
	{
		((TextView) findViewById(R.id.lbl_from)).setText(mRide.getPickupAddress());
		
		// The destination row depends on the location, but its text comes from the address.
		if (mRide.getDestinationLocation() == null)
			findViewById(R.id.to_group).setVisibility(View.GONE);
		else
			((TextView) findViewById(R.id.lbl_to)).setText(mRide.getDestinationAddress());
		
		
		if (mRide.getRideDivision() != null)
		{
			((TextView) findViewById(R.id.lbl_division)).setText(mRide.getRideDivision().getName());
			findViewById(R.id.division_group).setVisibility(View.VISIBLE);
		}
		else
			findViewById(R.id.division_group).setVisibility(View.GONE);
		
		((TextView) findViewById(R.id.lbl_ride_type)).setText(StringUtils.formatRideType(mRide));
		((TextView) findViewById(R.id.lbl_payment_type)).setText(StringUtils.formatPaymentType(mRide, true));

		TextView lblConcur = (TextView) findViewById(R.id.lbl_concur);
		final View concurDivider = findViewById(R.id.concur_divider);

		// With the feature off the label is hidden whatever the ride's state; with it on, 0 hides
		// label and divider, 1 shows the failed text with the off icon, 2 shows the on icon with
		// no text, and any other value leaves the views as laid out.
		if (Settings.getInstance().getUser().isConcurEnabled())
		{
			switch (mRide.getConcurState())
			{
				case 0:
				{
					lblConcur.setVisibility(View.GONE);
					concurDivider.setVisibility(View.GONE);
				}break;

				case 1:
				{
					lblConcur.setVisibility(View.VISIBLE);
					concurDivider.setVisibility(View.VISIBLE);
					lblConcur.setText(R.string.RideHistory_ConcurFailed);

					// In right-to-left layouts the icon goes in the right slot so it stays at the
					// start of the text.
					if (LocalizationManager.isRTL())
						lblConcur.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_details_concuroff_icon, 0);
					else
						lblConcur.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_details_concuroff_icon, 0, 0, 0);
				}break;

				case 2:
				{
					lblConcur.setVisibility(View.VISIBLE);
					concurDivider.setVisibility(View.VISIBLE);
					lblConcur.setText("");

					if (LocalizationManager.isRTL())
						lblConcur.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_details_concuron_icon, 0);
					else
						lblConcur.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_details_concuron_icon, 0, 0, 0);
				}break;
			}
		}
		else
			lblConcur.setVisibility(View.GONE);
		
		if (StringUtils.isNullOrEmpty(mRide.getComment()))
			findViewById(R.id.comment_group).setVisibility(View.GONE);
		else
			((TextView) findViewById(R.id.lbl_comment)).setText(mRide.getComment());
		
		if (StringUtils.isNullOrEmpty(mRide.getReference()))
			findViewById(R.id.bill_to_group).setVisibility(View.GONE);
		else
			((TextView) findViewById(R.id.lbl_bill_to)).setText(mRide.getReference());
		
		
		// The times row is hidden only when both times are missing; if just one is present, both
		// labels are still set.
		if (mRide.getPickUpTime() == null && mRide.getDropOffTime() == null)
		{
			findViewById(R.id.oder_group).setVisibility(View.GONE);
			findViewById(R.id.divider_type_group).setVisibility(View.GONE);
		}
		else
		{
			((TextView) findViewById(R.id.lbl_pickup)).setText(TimeUtils.formatShortDateTime(mRide.getPickUpTime()));
			((TextView) findViewById(R.id.lbl_drop_off)).setText(TimeUtils.formatShortDateTime(mRide.getDropOffTime()));
		}
		
		((TextView) findViewById(R.id.lbl_orderid)).setText(String.valueOf(mRide.getId()));
		final View orderIdGroup = findViewById(R.id.order_id_group);
		// Only when the settings user passes this check does tapping the id row copy "Order ID:
		// <id>" and show a toast; otherwise the row is made non-clickable.
		if (Settings.getInstance().getUser().isGettEmployee())
		{
			orderIdGroup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					String orderId = ((TextView)findViewById(R.id.lbl_orderid)).getText().toString();
					DeviceUtils.setTextToClipboard(PastRideActivity.this, "Order ID: " + orderId);
					Toast.makeText(PastRideActivity.this, "Order id " + orderId + " copied to clipboard", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else
			orderIdGroup.setClickable(false);
		
		((TextView) findViewById(R.id.lbl_order_at)).setText(TimeUtils.formatShortDateTime(mRide.getScheduleAtDate()));
		
		if (mRide.getCancelledAt() != null)
		{
			((TextView) findViewById(R.id.cancelled_at)).setText(TimeUtils.formatShortDateTime(mRide.getCancelledAt()));
		}
		else
		{
			findViewById(R.id.divider_group_cancelled).setVisibility(View.GONE);
			findViewById(R.id.cancelled_at_group).setVisibility(View.GONE);
		}
		
		updateDriverPanel();
		
		// Rating is offered only for rides with a driver that are not cancelled, the same rule
		// that hides the driver panel.
		if (mRide == null || mRide.getDriver() == null ||  "Cancelled".equalsIgnoreCase(mRide.getStatus()))
		{
			findViewById(R.id.rating_group).setVisibility(View.GONE);
			findViewById(R.id.divider_rating_group).setVisibility(View.GONE);
		}
		else if (mRide != null && mRide.getDriver() != null)
		{
			mRatingBar = (RatingBar) findViewById(R.id.ride_raiting);
			mRatingBar.setRating(mRide.getRating());
			mRatingBar.setOnRatingBarChangeListener(this);
			TextView raitingText = (TextView) findViewById(R.id.driver_raitingText);
			// The rating is cast to int for the label, so 3.5 shows entry 3.
			raitingText.setText(mRaitingText[(int) mRide.getRating()]);
			// Rides the user does not own show their rating, but the bar cannot be changed.
			if (!mRide.isOwner())
				mRatingBar.setEnabled(false);
		}
		
		// Prices show for completed rides, and for cancelled rides only when a sub price above
		// zero was charged.
		if ("Completed".equalsIgnoreCase(mRide.getStatus()) || ("Cancelled".equalsIgnoreCase(mRide.getStatus()) && mRide.getSubPrice() > 0))
		{
			// The sub-total row is hidden when there is no sub price or it equals the paid price:
			// sub 25 and paid 25 hide it, while sub 30 and paid 25 show 30.
			if (mRide.getSubPrice() <= 0 || mRide.getSubPrice() == mRide.getPricePaid())
			{
				findViewById(R.id.total_price).setVisibility(View.GONE);
				findViewById(R.id.divider_price).setVisibility(View.GONE);
			}
			else
			{
				String price = StringUtils.buildPriceWithCurrency(mRide.getSubPrice(), Settings.getInstance().getCurrency());
				((TextView) findViewById(R.id.lbl_sub_total)).setText(price);
			}		
			
			// Payment type 2: business rides paid this way show no paid price
			if (mRide.isBusiness() && mRide.getPaymentType() == 2)	
			{
				findViewById(R.id.price_paid).setVisibility(View.GONE);
				findViewById(R.id.divider_price).setVisibility(View.GONE);
			}
			else
			{
				// Both branches set divider_price, so this check decides its final state: a hidden
				// sub-total with a shown paid price leaves the divider visible.
				findViewById(R.id.price_paid).setVisibility(View.VISIBLE);
				findViewById(R.id.divider_price).setVisibility(View.VISIBLE);
				String price = StringUtils.buildPriceWithCurrency(mRide.getPricePaid(), Settings.getInstance().getCurrency());
				((TextView) findViewById(R.id.lbl_price)).setText(price);
			}
		}
		else
		{
			findViewById(R.id.divider_price_group).setVisibility(View.GONE);
			findViewById(R.id.price_group).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the driver card, or hides it and its divider when there is no driver or the ride was
	 * cancelled.
	 */
	private void updateDriverPanel()
	{
		if (mRide == null || mRide.getDriver() == null || "Cancelled".equalsIgnoreCase(mRide.getStatus()))
		{			
			findViewById(R.id.driver_panel).setVisibility(View.GONE);
			findViewById(R.id.divider_driver_panel).setVisibility(View.GONE);
			return;
		}
			
		Driver driver = mRide.getDriver();
		View panel = findViewById(R.id.driver_info);
		
		((TextView) panel.findViewById(R.id.lbl_name)).setText(driver.getName());
		// In the US the license label shows fleet name, fleet number, or "Name (#12)" when both
		// exist; with neither it keeps its layout text. Elsewhere it shows the license number.
		if (Settings.getInstance().isUnitedStates())
		{
			if (!TextUtils.isEmpty(driver.getFleetName()) && TextUtils.isEmpty(driver.getFleetNumber()))
			{
				((TextView) panel.findViewById(R.id.lbl_license)).setText(driver.getFleetName());
			}
			else if (TextUtils.isEmpty(driver.getFleetName()) && !TextUtils.isEmpty(driver.getFleetNumber()))
			{
				((TextView) panel.findViewById(R.id.lbl_license)).setText(driver.getFleetNumber());
			}
			else if (!TextUtils.isEmpty(driver.getFleetName()) && !TextUtils.isEmpty(driver.getFleetNumber()))
			{
				((TextView) panel.findViewById(R.id.lbl_license)).setText(String.format("%s (#%s)", driver.getFleetName(), driver.getFleetNumber()));	
			}
		}
		else
			((TextView) panel.findViewById(R.id.lbl_license)).setText(driver.getLicenseNumber());
		
		panel.findViewById(R.id.lbl_free_wifi).setVisibility(View.GONE);
		panel.findViewById(R.id.divider_free_wifi).setVisibility(View.GONE);
		
		((RatingBar) panel.findViewById(R.id.raiting_indicator)).setRating(driver.getRating());
		((TextView) panel.findViewById(R.id.driver_ratings)).setText(getString(R.string.DriverInfo_TotalRatings, driver.getRatingsCount()));
		
		ImageView _imgDriverPhoto = (ImageView) panel.findViewById(R.id.img_driver);
		// Without a picture URL the image view keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(driver.getPicture()))
		{
			Picasso.get()
					.load(driver.getPicture())
					.placeholder(R.drawable.contact_default)
					.transform(circleTransform)
					.into(_imgDriverPhoto);
		}
		
		findViewById(R.id.driver_panel).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				// Opens driver info for this ride with request code 6; onActivityResult reads the
				// rating it returns.
				Intent intent = new Intent(PastRideActivity.this, DriverInfoActivity.class);
				intent.putExtra("PARAM_ORDER", mRide);
				startActivityForResult(intent, 6);
			}
		});
		
	}
	
	@Override
	protected void onPause() 
	{
		// Copies the current rating into this activity's own intent extras each time the screen
		// pauses.
		getIntent().putExtra("PARAM_ORDER_RATING", mRide.getRating());
		
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		// if/else, not switch: the app's R ids are not constant expressions.
		int itemId = item.getItemId();
		if (itemId == android.R.id.home)
		{
			finish();
		}
		else if (itemId == R.id.menu_delete)
		{
			// Starts the hide flow; nothing is removed until the dialog's positive button is
			// pressed.
			onDeleteRide(mRide);
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
			
	}
	
	/**
	 * Shows a confirmation dialog with singular title and body; confirming masks the screen and
	 * restarts loader 12 with the ride id as the "items" string, and cancelling only dismisses the
	 * dialog.
	 */
	private void onDeleteRide(final Ride ride)
	{
        GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogHtml(getSupportFragmentManager(),
                new Handler(),
                getResources().getQuantityString(R.plurals.RideHistory_DialogDelete_Title, 1),
                getResources().getQuantityString(R.plurals.RideHistory_DialogDelete_Body_html, 1, 1),
                getString(R.string.RideHistory_DialogButton_Hide),
                getString(R.string.general_pop_up_dialog_btn_cancel));
		
        fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
            @Override
            public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                usedDialog.dismiss();
                mask();
                Bundle args = new Bundle();
                args.putString("items", String.valueOf(ride.getId()));
                // onCreateLoader turns id 12 into a HideOrdersLoader, and onLoadFinished handles
                // its result.
                getSupportLoaderManager().restartLoader(12, args, PastRideActivity.this);
            }

            @Override
            public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                usedDialog.dismiss();
            }
        });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode,  resultCode, data);
		
		if (requestCode == 6)
		{
			if (resultCode == RESULT_OK)
			{
				// The returned rating defaults to 0 if the extra is missing, and is stored at once
				// without going through the delayed send.
				int newRating = data.getIntExtra("PARAM_ORDER_RATING", 0);
				mRide.setRating(newRating);
				mRatingBar = (RatingBar) findViewById(R.id.ride_raiting);
				mRatingBar.setRating(mRide.getRating());
				TextView raitingText = (TextView) findViewById(R.id.driver_raitingText);
				raitingText.setText(mRaitingText[(int) mRide.getRating()]);
				
				saveNewRating(mRide);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState );
		savedInstanceState.putSerializable("_ride", mRide);
	}
	
	/**
	 * Updates the label right away and debounces the server send: each change cancels any waiting
	 * timer and schedules a new one 2000 ms out, so ratings of 2 then 4 within two seconds send
	 * only 4.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser)
	{
		 
		final TextView raitingText = (TextView) findViewById(R.id.driver_raitingText);			    	
		raitingText.setText(mRaitingText[(int)rating]);
		    	
		Timer pendingTimer = request_timer;
		TimerTask pendingTask = request_task;
		// The old task is cancelled before its timer so a waiting send cannot fire after a newer
		// change.
		if (pendingTimer != null)
		{
			if (pendingTask != null)
				pendingTask.cancel();
			request_task = null;
			pendingTimer.cancel();
			request_timer = null;
		}
			
		// Send the rating after a short delay so quick changes result in one request
		request_timer = new Timer();
		request_task = new TimerTask() 
		{
			@Override
			public void run() 
			{
				// Clearing the fields first tells the next change that nothing is waiting.
				request_task = null;
				request_timer = null;
								
				// A send still in progress is cancelled so only the newest request reports back.
				if (rateRideSender != null)
				{
					rateRideSender.cancel(true);
					rateRideSender = null;
				}
				    	    	
				rateRideSender = new RateRideTask()
				{
					@Override
					protected void onPostExecute(LoaderResponse result) 
					{
						// The rating is stored in settings only after the server accepts it; other
						// failures show the error message in a dialog, but only while the activity
						// is visible.
						if (result != null && result.getThrowable() == null)
						{
							DisplayUtils.showInfo(getApplicationContext(), R.string.Feedback_Submitted);
							saveNewRating(mRide);							
						}
						else if (result != null && !result.isSignatureError()  && isActivityVisible())
						{
							DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(),
									getString(R.string.general_pop_up_dialog_title_notice),
									result.getThrowable().getMessage(),
									getString(R.string.general_pop_up_dialog_btn_ok));
						}

						// The rating report runs after every finished send, success or not, using
						// the rating from the change that scheduled this send.
						FacebookHelper.getInstance().sendRateDriver(
								Settings.getInstance().getUserLoyaltyStatus().getName(),
								mRide.isBusiness(),
								mRide.getPaymentType(),
								Settings.getInstance().isFirstRide(),
								mRide.getRideDivision() != null ? mRide.getRideDivision().getName() : null,
								Settings.getInstance().getUser().hasCompany(),
								mRide.isFixedPriceRide(),
								mRide.isFutureOrder(),
								Settings.getInstance().getDefaultTip(),
								(int) rating);
						
					}//onPostExecute					
				}; // RateRideTask
				
				Bundle params = new Bundle();
				params.putString("phone", Settings.getInstance().getUser().getPhone());
				params.putInt("rideId", mRide.getId());
				// Sends the bar's value when the timer fires, which after debouncing is the last
				// one chosen.
				params.putInt("rating", (int)mRatingBar.getRating());

				try{
                    DeviceUtils.compatExecuteOnExecutor(rateRideSender, params);
				}catch(IllegalStateException e){}
			}}; // TimerTask
				    	    
			request_timer.schedule(request_task, 2000);
				    	    
			// mRide takes the new rating at once, before the send, so onPause and saved state see
			// it.
			mRide.setRating((int) rating);
		    
			// Open rate on GooglePlay
			rateOnPlayStoreDialog((int) mRatingBar.getRating());			
	}
	
	/**
	 * Stores the rating against the ride id in settings and saves the profile; a null ride does
	 * nothing.
	 */
	private void saveNewRating(Ride ride)
	{		
		if (ride != null)
		{
			Settings.getInstance().setRideRating(ride.getId(), ride.getRating());
			AppProfile.getInstance().saveSettings();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.action_mode_hide, menu);
		return true;
	}

	@Override
	public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) 
	{
		// Only id 12 is handled here; other ids go to the base class.
		if (id == 12)
			return new HideOrdersLoader(getApplicationContext(), Settings.getInstance().getUser().getPhone(), args.getString("items"));

		return super.onCreateLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader<LoaderResponse> loader,LoaderResponse result) 
	{
		super.onLoadFinished(loader, result);

		// On success the ride id goes back to the caller as "PARAM_ORDER_ID" with RESULT_OK and
		// the screen closes; failures other than signature errors show the error message and keep
		// the screen open.
		if (loader.getId() == 12)
		{
			unmask();
			if (result != null && result.getThrowable() == null)
			{
				Intent data = new Intent();
				data.putExtra("PARAM_ORDER_ID", mRide.getId());
				setResult(RESULT_OK, data);
				finish();
			}
			else if (result != null && !result.isSignatureError())
			{
				DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(),
						getString(R.string.general_pop_up_dialog_title_notice),
						result.getThrowable().getMessage(),
						getString(R.string.general_pop_up_dialog_btn_ok));
			}
		}
	}
}
