/*
 * Shows the user's coupon list with a promo-code input and handles applying a code or choosing a
 * coupon, handing the outcome back to the caller through setResult. CouponListAdapter renders the
 * list and reports user actions to the listener methods here; onAdapterChanged rebuilds the
 * options menu so the Done item exists only while the trimmed code is non-empty. Submitting starts
 * ActivateCouponLoader, whose result either shows a text message dialog or finishes with the
 * returned coupon. A global layout listener compares window heights to detect the soft keyboard
 * and updates a backdrop view and the adapter.
 */
package com.veldevia.android.legacy.activities.profile;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.loaders.ActivateCouponLoader;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.settings.Settings;

import java.util.List;

import unnamed.AppProfile;
import unnamed.AnalyticsTracker;
import unnamed.CardDialogListener;
import unnamed.DialogHelper;
import unnamed.LoaderResult;
import unnamed.DeviceIdProvider;
import unnamed.ShareTracker;

public class OldCouponActivity extends LegacyBaseMapActivity implements CouponListAdapter.CouponListListener, LoaderManager.LoaderCallbacks<LoaderResult> {

    /**
     * The only loader this activity creates; the literal 0 checked in onCreateLoader must stay
     * equal to it.
     */
    private static final int ACTIVATE_COUPON_LOADER_ID = 0;

    /**
     * Bundle key under which applyPromoCode hands the trimmed code to onCreateLoader.
     */
    private static final String EXTRA_TEXT = "text";
    /**
     * Recomputed in onCreateOptionsMenu. The adapter receives whatever value it holds when
     * setupCouponList runs, which is false on a fresh start.
     */
    public boolean hasCouponText;

    /**
     * Set only when the activation loader returns a non-String payload; onFinish checks it to
     * decide whether to set RESULT_OK.
     */
    public Coupon selectedCoupon;
    /**
     * Created in setupCouponList; most callers still guard against it being null.
     */
    public CouponListAdapter adapter;
    public Toolbar mToolbar;

    @Override
    public void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.promo_code);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
        mToolbar.setTitle(R.string.profile_promotion_code_title);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        mToolbar.bringToFront();

        // ask view to adjust upon keyboard
        final FrameLayout mainContainer = (FrameLayout) findViewById(R.id.background_view);

        // Pushes the backdrop 80 dp further down than its layout top margin and hides it; the
        // keyboard listener in setupCouponList shows it only while the keyboard is open.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
        lp.setMargins(0, lp.topMargin + DialogHelper.dpToPx(80), 0, 0);
        mainContainer.setLayoutParams(lp);
        mainContainer.setVisibility(View.GONE);

        // Touching the backdrop hides the keyboard; returning false leaves the touch free for
        // other handlers.
        mainContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return false;
            }
        });

        List<Coupon> list = Settings.getInstance().getCoupons();

        // Shown coupons are logged only on first creation, not after recreation such as a
        // rotation; the list itself is rebuilt every time.
        if(savedInstanceState == null)
        {
            AnalyticsTracker.getInstance().trackCouponsShown(list);
        }

        setupCouponList(list);
    }

    public final void setupCouponList(List<Coupon> coupons)
    {
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.coupon_list);

        // The listener fires on every layout pass, so keyboard state is re-evaluated each time the
        // window resizes.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                Rect r = new Rect();
                recyclerView.getWindowVisibleDisplayFrame(r);
                int screenHeight = recyclerView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Example: a root view 2000 px tall with the visible frame ending at 1200 gives
                // 800 px, above the 300 px threshold, so the keyboard counts as open; a 100 px
                // navigation bar stays below it.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    findViewById(R.id.background_view).setVisibility(View.VISIBLE);
                    getAdapter(OldCouponActivity.this).setKeyboardOpen(true);
                    // Each layout pass with the keyboard open scrolls the list back to position 0.
                    recyclerView.smoothScrollToPosition(0);
                }
                else {
                    // keyboard is closed
                    findViewById(R.id.background_view).setVisibility(View.GONE);
                    getAdapter(OldCouponActivity.this).setKeyboardOpen(false);
                }
            }
        });

        // The last argument comes from the launching intent and defaults to false when that extra
        // is absent.
        adapter = new CouponListAdapter(
                this,
                coupons,
                this,
                this.hasCouponText,
                Settings.getInstance().getCouponListConfig(),
                getIntent().getBooleanExtra("PARAM_IS_PICKUP_LOCATION_DISABLED", false)
        );

        adapter.setHasStableIds(false);

        // A fixed size lets RecyclerView skip re-measuring itself when only item contents change.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.recyclerview_empty_line_divider));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 closes this screen through onFinish; request code 1200 only refreshes the
        // list, and any other code is ignored.
        if(requestCode == 1)
        {
            onFinish();
        }
        else if (requestCode == 1200) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onBackPressed()
    {
        // Logs the close before the base back handling runs.
        AnalyticsTracker.getInstance().trackCouponScreenClosed();

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Runs on creation and again after every supportInvalidateOptionsMenu, for example from
        // onAdapterChanged. Example: input "  " trims to empty, so no Done item is inflated and
        // hasCouponText and the adapter are set to false.
        String promoCodeText = this.adapter != null ? this.adapter.getPromoCodeText().trim() : "";

        if (!TextUtils.isEmpty(promoCodeText)) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.generic_done_menu, menu);
            hasCouponText = true;

            if (adapter != null) {
                adapter.setHasPromoCode(true);
            }
        }
        else
        {
            hasCouponText = false;
            if (adapter != null) {
                adapter.setHasPromoCode(false);
            }
        }

        // Always true, so the menu is displayed even when it has no items.
        return true;
    }

    /**
     * Sets RESULT_OK only when a coupon was selected; otherwise the screen finishes without a
     * result and the caller sees it as canceled.
     */
    public final void onFinish()
    {
        Intent data = new Intent();
        if (selectedCoupon != null)
        {
            setResult(RESULT_OK, data);
            data.putExtra("balance", Settings.getInstance().getUser().getBalance());
            finish();
        }
        else
        {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home finishes directly, not through onBackPressed, so it logs the close itself and
        // returns false while navigation is locked. menu_done logs the submitted code and applies
        // it, and every other item is reported as handled too.
        int id = item.getItemId();
        // below code is the one that handles the back press button on actionbar
        if (id == android.R.id.home)
        {
            if(isNavigationLocked())
            {
                return false;
            }

            AnalyticsTracker.getInstance().trackCouponScreenClosed();

            finish();
        }
        else if (id == R.id.menu_done)
        {
            AnalyticsTracker.getInstance().trackPromoCodeSubmitted(adapter != null ? adapter.getPromoCodeText().trim() : "");
            applyPromoCode();
        }

        return true;
    }

    public final void applyPromoCode()
    {
        // close any open keyboard...
        hideKeyboard();

        // Empty or whitespace-only input stops after hiding the keyboard; otherwise the trimmed
        // code goes to the activation loader.
        if (TextUtils.isEmpty(adapter != null ? adapter.getPromoCodeText().trim() : ""))
        {
            return;
        }

        Bundle ex = new Bundle();
        ex.putString(EXTRA_TEXT, adapter != null ? adapter.getPromoCodeText().trim() : "");
        // restartLoader starts a new request even when an earlier one already delivered its
        // result.
        getSupportLoaderManager().restartLoader(ACTIVATE_COUPON_LOADER_ID, ex, this);
    }

    @Override
    public void onCouponUsed(Coupon coupon)
    {
        // A non-null coupon returns RESULT_OK with a flag to open order confirmation and, when it
        // has divisions, only its first division id. A null coupon closes the screen without
        // setting a result.
        if(coupon != null)
        {
            AnalyticsTracker.getInstance().trackCouponAction("use_coupon");

            Intent data = new Intent();
            data.putExtra("PARAM_OPEN_ORDER_CONFIRMATION", true);
            if(coupon.hasDivisions())
            {
                data.putExtra("PARAM_DIVISIONS_ID", coupon.getDivisionIds()[0]);
            }

            setResult(RESULT_OK, data);
        }

        finishWithoutAnimation();
    }

    public final void finishWithoutAnimation()
    {
        // Finishing first, then clearing the window animations and overriding the pending
        // transition with 0, 0, makes the screen close with no animation.
        finish();
        getWindow().setWindowAnimations(0);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onEarnCreditClicked()
    {
        AnalyticsTracker.getInstance().trackCouponAction("earn_credit");

        openEarnCredit("coupon");
    }

    @Override
    public void onInputFocused()
    {
        // Sets the window's soft input state to hidden whenever the adapter reports that its input
        // field gained focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onPromoSubmitted()
    {
        applyPromoCode();
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle args)
    {
        // The progress dialog is opened here, so it appears only when a loader is actually
        // created; onLoadFinished closes it for every result. The device id is sent along with the
        // token and code.
        if(id == 0)
        {
            showProgressDialog("ACTIVATE_COUPON_LOADER_ID");
            return new ActivateCouponLoader(
                    getApplicationContext(),
                    Settings.getInstance().getUserToken(),
                    args.getString(EXTRA_TEXT),
                    DeviceIdProvider.getDeviceId(getApplicationContext()));
        }

        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result)
    {
        // Progress closes first, whatever the outcome.
        hideProgressDialog();
        super.onLoadFinished(loader, result);

        // check if we have error from loader and report this error
        if(result == null || result.getError() != null)
        {
            // Null results and silent errors show nothing; other errors are shown in a dialog, and
            // activation errors are also logged with their message.
            if(result != null && !result.isSilent())
            {
                if(loader.getId() == ACTIVATE_COUPON_LOADER_ID)
                {
                    AnalyticsTracker.getInstance().trackPromoCodeError(result.getError().getMessage());
                }

                DialogHelper.showDialog(getSupportFragmentManager(), new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        result.getError().getMessage(),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        this);
            }
        }
        else
        {
            if(loader.getId() == ACTIVATE_COUPON_LOADER_ID)
            {
                // A String payload means the server accepted the code with a message to show. Any
                // other payload, null included, is cast to Coupon and returned to the caller.
                if(result.getData() instanceof String)
                {
                    ShareTracker.getInstance().trackPromoCodeApplied(Settings.getInstance().getUserId(), AppProfile.getInstance().getAccountItemId());

                    DialogHelper
                            .showDialog(getSupportFragmentManager(),
                                    new Handler(),
                                    getString(R.string.general_pop_up_dialog_title_notice),
                                    result.getData() != null ? result.getData().toString() : getString(R.string.profile_promo_code_accepted),
                                    getString(R.string.general_pop_up_dialog_btn_ok),
                                    this)
                            .setCallback(new CardDialogListener(){
                                // The positive button only closes the dialog, leaving the screen
                                // open for another code; the negative button closes it and
                                // finishes with RESULT_OK.
                                @Override
                                public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog)
                                {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog)
                                {
                                    dialog.dismiss();

                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                }
                else
                {
                    selectedCoupon = (Coupon) result.getData();
                    returnCouponResult(selectedCoupon);
                }
            }
        }
    }
    /**
     * Hands the coupon back under PARAM_COUPON_FOR_OVERLAY and closes the screen with no
     * animation.
     */
    public final void returnCouponResult(Coupon data)
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("PARAM_COUPON_FOR_OVERLAY", data);
        setResult(RESULT_OK, resultIntent);
        finishWithoutAnimation();
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult> loader)
    {

    }

    /**
     * Static accessor used by the keyboard listener; it reads the field when the callback runs, so
     * it sees the adapter assigned after the listener was registered.
     */
    public static CouponListAdapter getAdapter(OldCouponActivity activity)
    {
        return activity.adapter;
    }

    @Override
    public void showInvalidCouponDialog()
    {
        // Adapter callback that shows a fixed invalid-coupon dialog, with this activity as its
        // listener.
        DialogHelper
                .showDialog(getSupportFragmentManager(),
                        new Handler(),
                        getString(R.string.CouponMultiRide_invalid_dialog_title),
                        getString(R.string.CouponMultiRide_invalid_dialog_body),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        this);
    }

    @Override
    public void onAdapterChanged()
    {
        // Rebuilding the menu reruns onCreateOptionsMenu, which adds or drops Done for the current
        // input.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onDismissed()
    {

    }

    @Override
    public void onUnusedCouponClicked(Coupon coupon)
    {
        // Only logs: the add_card action when a coupon is given, and the dialog screen view every
        // time.
        if(coupon != null)
        {
            AnalyticsTracker.getInstance().trackCouponAction("add_card");
        }

        AnalyticsTracker
                .getInstance()
                .trackScreen("Unused Coupon Dialog");
    }
}
