/*
 * Runs the screen where the user enters a promotion code, or, with the shortcode service enabled,
 * a "#"-prefixed shortcode, above a list of stored coupons. The adapter reports clicks, send
 * requests and text changes back through its listener interface. performSend then starts loader 0
 * (coupon activation) or loader 2 (shortcode lookup). onCreateLoader masks the screen, and
 * onLoadFinished unmasks it and either finishes with a result for the caller or shows a notice
 * dialog. The fields success_coupon and pendingShortCodeResponse are filled from loader results
 * and decide which result onFinish returns.
 */
package com.veldevia.android.activities.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.activities.ScreenManager;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.helpers.FacebookHelper;
import com.veldevia.android.loaders.ActivateCouponLoader;
import com.veldevia.android.loaders.ShortCodeLoader;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.ShortCodeResponse;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;

import java.util.List;

/**
 * Activity that handles the Coupon screen and functionality.
 */
public class PromoCodeActivity extends BaseMapActivity implements LoaderManager.LoaderCallbacks<LoaderResponse>, PromoCodeCouponAdapter.ICouponClickListener {

    /**
     * Created in initCouponList; several methods still check it for null before reading the typed
     * text.
     */
    private PromoCodeCouponAdapter mAdapter;
    /**
     * Coupon returned by the activation loader (id 0); when non-null and no shortcode is pending,
     * onFinish returns RESULT_OK with the user's balance.
     */
    private Coupon success_coupon;
    /**
     * Cleared at the start of every send and set when the shortcode loader (id 2) succeeds; when
     * non-null, onFinish builds a new ride from it.
     */
    private ShortCodeResponse pendingShortCodeResponse;
    /**
     * Rewritten by onCreateOptionsMenu each time the menu is rebuilt; it is also handed to the
     * adapter when the adapter is built.
     */
    private boolean isActionDoneShown;

    @Override
    public void onBaseDestroy() {

    }

    /**
     * Handles the onCreate() method and views
     */
    @Override
    protected void onBaseCreated(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title depends on whether the shortcode service is enabled, matching the "#" handling
        // in performSend.
        getSupportActionBar().setTitle(Settings.getInstance().isShortCodesServiceEnabled() ? R.string.profile_promotion_code_title_with_shortcode : R.string.profile_promotion_code_title);
        setContentView(R.layout.promo_code);

        // Starts hidden; the layout listener in initCouponList shows it only while the soft
        // keyboard is open, so a touch outside the list closes the keyboard.
        findViewById(R.id.background_view).setVisibility(View.GONE);
        findViewById(R.id.background_view).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so it still reaches the views
                // behind.
                return false;
            }

        });

        // savedInstanceState is null only on first creation, so the appearance event is not sent
        // again when the activity is recreated.
        if (savedInstanceState == null) {
            ClientEvents.getInstance().eventCouponCodeScreenAppears();
        }

        initCouponList();
    }

    private void initCouponList() {

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        // Runs on every layout pass, so the keyboard check below is repeated each time the window
        // resizes.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                // r.bottom is the lowest visible pixel; the gap between it and the root height is
                // what the keyboard covers. Example: root 2000, r.bottom 1400 gives 600 > 300, so
                // open; r.bottom 1950 gives 50 < 300, so closed.
                recyclerView.getWindowVisibleDisplayFrame(r);
                int screenHeight = recyclerView.getRootView().getHeight();

                // Soft keyboard is considered open when it covers more than 15% of the screen
                if ((screenHeight - r.bottom) > (screenHeight * 0.15)) {
                    findViewById(R.id.background_view).setVisibility(View.VISIBLE);
                    mAdapter.toggleEditTextState(true);
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    findViewById(R.id.background_view).setVisibility(View.GONE);
                    mAdapter.toggleEditTextState(false);
                }

            }

        });

        List<Coupon> coupons = Settings.getInstance().getCoupons();

        // Passes this activity twice, as context and as the click listener, together with the
        // coupons read from Settings.
        mAdapter = new PromoCodeCouponAdapter(this, coupons, this, isActionDoneShown);
        mAdapter.setHasStableIds(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.recyclerview_empty_line_divider));
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Used to handle a coupon click
     */
    @Override
    public void onCouponClicked(Coupon coupon) {
        if (coupon != null) {
            ClientEvents.getInstance().eventCouponCodeScreenCouponClicked("use_coupon", coupon.getId(), coupon.getAmountNumeric(), coupon.getRemainingAmountNumeric());
        }
        Intent intent = new Intent();
        intent.putExtra("PARAM_OPEN_ORDER_CONFIRMATION", true);
        setResult(Activity.RESULT_OK, intent);
        finishWithoutAnimation();
    }

    @Override
    public void onPlusClicked() {

        ClientEvents.getInstance().eventCouponCodeScreenEarnCreditClicked();
        openInviteFriends("coupon");
    }

    /**
     * Used to handle 'Add Credit Card' click
     */
    @Override
    public void onAddCardClicked(Coupon coupon) {
        if (coupon != null) {
            ClientEvents.getInstance().eventCouponCodeScreenCouponClicked("add_card", coupon.getId(), coupon.getAmountNumeric(),
                    coupon.getRemainingAmountNumeric());
        }
        ScreenManager.instance().startAddCreditCardActivity(this, "Unused Coupon Dialog");
    }

    @Override
    public void onPerformSend() {
        performSend();
    }

    @Override
    public void onHideKeyboard() {
        // Changes the window's soft input mode instead of calling hideKeyboard(), as performSend
        // and the background touch do.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void invalidateOptionMenu() {
        // Lets the adapter rebuild the menu as text is typed, so onCreateOptionsMenu can add or
        // drop the Done action.
        supportInvalidateOptionsMenu();
    }

    /**
     * Perform coupon add or order with shortcode
     */
    private void performSend() {
        hideKeyboard();
        // Text that is empty or only whitespace does nothing; a null adapter counts as empty.
        if (!TextUtils.isEmpty(mAdapter != null ? mAdapter.getEditText().trim() : "")) {
            // Drops any earlier shortcode result so onFinish cannot act on a stale response.
            pendingShortCodeResponse = null;
            Bundle data = new Bundle();
            // The "#" test uses the untrimmed text: "#ABC" goes to loader 2 as "ABC", but " #ABC"
            // takes the coupon path and is sent trimmed as "#ABC".
            if (Settings.getInstance().isShortCodesServiceEnabled()
                    && (mAdapter != null ? mAdapter.getEditText() : "").startsWith("#")) {
                // A shortcode ends in creating a ride, so it is only looked up when the rides
                // service is bound and has no active ride; otherwise a notice dialog is shown.
                if (mRidesServiceBound && !mRidesService.hasActiveRide()) {
                    data.putString("text", mAdapter.getEditText().substring(1));
                    // restartLoader discards any earlier loader with the same id, so each send
                    // starts a fresh request.
                    getSupportLoaderManager().restartLoader(2, data, this);
                } else {
                    DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                            getString(R.string.Active_Ride), getString(R.string.general_pop_up_dialog_btn_ok));
                }
            } else {
                data.putString("text", mAdapter != null ? mAdapter.getEditText().trim() : "");
                getSupportLoaderManager().restartLoader(0, data, this);
            }
        }
    }

    /**
     * Shows the 'Done' action on the action bar while a code is entered
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Done action is inflated only while non-blank text is present, and the field and
        // adapter flag are kept in step with it.
        if (!TextUtils.isEmpty(mAdapter != null ? mAdapter.getEditText().trim() : "")) {
            getMenuInflater().inflate(R.menu.generic_done_menu, menu);
            isActionDoneShown = true;
            if (mAdapter != null) {
                mAdapter.setIsActionDoneShown(true);
            }
        } else {
            isActionDoneShown = false;
            if (mAdapter != null) {
                mAdapter.setIsActionDoneShown(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home logs a back event and finishes without setting a result; Done logs the trimmed text
        // and sends it.
        if (item.getItemId() == android.R.id.home) {
                ClientEvents.getInstance().eventCouponCodeScreenBackClicked();
                finish();
        } else if (item.getItemId() == R.id.menu_done) {
                ClientEvents.getInstance().eventCouponCodeScreenDoneClicked((mAdapter != null ? mAdapter.getEditText().trim() : ""));
                performSend();
        }
        return true;
    }

    /**
     * Closes the promo code activity with RESULT_OK and an extra
     * containing the coupon that was added.
     *
     * @param c Coupon that was added
     */
    private void processSuccessCoupon(Coupon c) {
        // Logs the coupon's remaining amount, or 0 when the coupon is null.
        ClientEvents.getInstance().eventCouponCodeScreenCouponAddedOverlayAppears(c != null ? c.getRemainingAmountNumeric() : 0d);
        Intent intent = new Intent();
        // The coupon travels as an Intent extra, so Coupon must be Parcelable or Serializable for
        // this putExtra call to compile.
        intent.putExtra("PARAM_COUPON_FOR_OVERLAY", c);
        setResult(Activity.RESULT_OK, intent);
        finishWithoutAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 closes through onFinish whatever its resultCode; 1200 only redraws the
        // coupon rows.
        if (requestCode == 1) {
            onFinish();
        } else if (requestCode == 1200 && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle data) {
        Loader<LoaderResponse> loader;
        // Both local ids mask the screen until onLoadFinished unmasks it; they read "text" from
        // the Bundle that performSend always supplies, while other ids go to the base class.
        if (id == 0) {
            mask();
            // Activation sends the user's phone, the code text and the device's last known
            // location.
            loader = new ActivateCouponLoader(getApplicationContext(), Settings.getInstance().getUser().getPhone(), data.getString("text"), DeviceUtils.getDeviceLastKnownLocation(getApplicationContext()));
        } else if (id == 2) {
            mask();
            loader = new ShortCodeLoader(getApplicationContext(), Settings.getInstance().getShortCodeServiceBaseUrl(), Settings.getInstance().getUser().getPhone(), data.getString("text"),
                    Settings.getInstance().getCountryCode(), Settings.getInstance().getPickupScreenConfiguration(), DeviceUtils.getDeviceLastKnownLocation(getApplicationContext()));
        } else {
            loader = super.onCreateLoader(id, data);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse response) {
        // Unmasks for every loader id, including those the base class created, before the base
        // class handles the result.
        unmask();
        super.onLoadFinished(loader, response);

        // Success means a non-null response with no throwable.
        if (response != null && response.getThrowable() == null) {
            if (loader.getId() == 0) {
                // The activation result is either a String message, shown in a notice dialog, or
                // otherwise treated as a Coupon; the coupon-added event is logged only for the
                // latter.
                if (!(response.getData() instanceof String)) {
                    MixPanelNew.Instance().eventCouponAdded((Coupon) response.getData());
                }
                if (response.getData() instanceof String) {
                    FacebookHelper.getInstance().sendCouponInsertion(Settings.getInstance().getUser().hasCompany(), Settings.getInstance().getUserLoyaltyStatus().getName());
                    GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                            response.getData() != null ? response.getData().toString() : getString(R.string.profile_promo_code_accepted), getString(R.string.general_pop_up_dialog_btn_ok));

                    // OK closes the screen with RESULT_OK and no extras; the negative action only
                    // dismisses the dialog and leaves the screen open.
                    fragmentDialog.setAnonymousCallback(new IGeneralPopup() {

                        @Override
                        public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                            usedDialog.dismiss();
                            PromoCodeActivity.this.setResult(Activity.RESULT_OK);
                            PromoCodeActivity.this.finish();
                        }

                        @Override
                        public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                            usedDialog.dismiss();
                        }
                    });
                } else {
                    // Null data also lands here because instanceof String is false for null;
                    // processSuccessCoupon then logs 0.
                    success_coupon = (Coupon) response.getData();
                    processSuccessCoupon(success_coupon);
                }
            } else if (loader.getId() == 2) {
                // The shortcode result either carries a coupon, which finishes through the coupon
                // overlay path, or goes to onFinish, which turns the pending response into a ride.
                pendingShortCodeResponse = (ShortCodeResponse) response.getData();
                MixPanelNew.Instance().eventShortcodeInsertion("coupon screen", pendingShortCodeResponse.getFtrCoupon() != null, pendingShortCodeResponse.getShortCode());

                if (pendingShortCodeResponse.getFtrCoupon() != null) {
                    processSuccessCoupon(pendingShortCodeResponse.getFtrCoupon());

                } else {
                    onFinish();
                }

            }
        } else {
            // A null response or a signature error shows nothing here; any other failure logs the
            // throwable's message and shows it in a notice dialog.
            if (response != null && !response.isSignatureError()) {
                if (loader.getId() == 0) {
                    MixPanelNew.Instance().eventCouponAdded(null);
                    ClientEvents.getInstance().eventCouponCodeScreenErrorPopupAppears(response.getThrowable().getMessage());
                } else if (loader.getId() == 2) {
                    ClientEvents.getInstance().eventCouponCodeScreenErrorPopupAppears(response.getThrowable().getMessage());
                }
                DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                        response.getThrowable().getMessage(), getString(R.string.general_pop_up_dialog_btn_ok));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }

    /**
     * Checks a pending shortcode first, then an added coupon, and otherwise just finishes with no
     * result.
     */
    private void onFinish() {
        Intent intent = new Intent();

        if (pendingShortCodeResponse != null) {
            // The ride comes from the context, takes the shortcode's origin as pickup and its note
            // to the driver as comment, and is tagged with the "Shortcode" source.
            Ride newRide = Ride.createFromContext(this);
            newRide.setPickupLocation(pendingShortCodeResponse.getOriginAddress());
            newRide.setOrderedFrom("Shortcode");
            newRide.setComment(pendingShortCodeResponse.getNoteToDriver());

            intent.putExtra("PARAM_ORDER", newRide);
            intent.putExtra("PARAM_ACTION", "ACTION_CREATE_RIDE");
            setResult(Activity.RESULT_OK, intent);
            finishWithoutAnimation();
        } else if (success_coupon != null) {
            // The balance is added to the same Intent after setResult but before finish().
            setResult(Activity.RESULT_OK, intent);
            intent.putExtra("balance", Settings.getInstance().getUser().getBalance());
            finish();
        } else
            finish();
    }

    /**
     * Used to avoid default animation when finishing the current activity
     */
    private void finishWithoutAnimation() {
        finish();
        // Clearing the window animations and calling overridePendingTransition(0, 0) straight
        // after finish() suppresses the exit transition.
        getWindow().setWindowAnimations(0);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Logs the back event; the default handling then finishes without setting a result here.
        ClientEvents.getInstance().eventCouponCodeScreenBackClicked();
        super.onBackPressed();
    }

}
