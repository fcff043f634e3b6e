/*
 * Shows the signed-in user's profile with name, phone, email and avatar from the stored user, plus
 * a coupon balance and the current loyalty level. Three loaders share one loader manager. Id 0
 * loads the balance and id 2 runs the loyalty status request; this activity's own loader callbacks
 * answer both. Id 1 is a cursor over locally stored loyalty rows and has its own anonymous
 * callbacks. The balance text survives recreation through saved state, and a coupon-added
 * notification either shows the balance it carries or starts a fresh balance load.
 */
package com.veldevia.android.activities.profile;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.activities.ScreenManager;
import com.veldevia.android.core.RideService;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import unnamed.PicassoCircleTransform;
import com.veldevia.android.loaders.LoyaltyStatusLoader;
import com.veldevia.android.loaders.UserBalanceLoader;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.model.User;
import com.veldevia.android.persistent.CursorHelper;
import com.veldevia.android.provider.Contract;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.LocalizationManager;
import com.veldevia.android.utils.PhoneFormatter;
import com.veldevia.android.utils.StringUtils;
import com.squareup.picasso.Picasso;

public class ProfileMainActivity extends BaseMapActivity {

    /**
     * One transform instance is reused for every avatar request, so each Picasso load crops the
     * picture to a circle in the same way.
     */
    private PicassoCircleTransform circleTransform;

    /**
     * Keeps at most one error dialog on screen. It is set when a dialog opens and cleared only by
     * that dialog's OK button, so failures that arrive while it is open are dropped.
     */
    private boolean isDialogShown = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the screen manager does not keep this
        // activity after it is destroyed.
        ScreenManager.instance().unRegisterActivity(this);
    }


    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_profile);
        setContentView(R.layout.fragment_profile);


        circleTransform = new PicassoCircleTransform();

        ScreenManager.instance().registerActivity(this);

        // After recreation the saved balance text is shown as it is and no balance request is
        // made; on a fresh start loader 0 fetches it. For example, a rotation that saved "12.50"
        // shows "12.50" again with no network load.
        if (savedInstanceState != null && savedInstanceState.containsKey("_balance")) {
            // restore balance text
            TextView txtVal = (TextView)findViewById(R.id.txt_balance_value);
            txtVal.setText(savedInstanceState.getString("_balance"));
        } else {
            fetchUserBalance();
        }

        // Loyalty and user fields reload on every creation; only the balance is carried over in
        // saved state.
        fetchUserLoyalty();
        displayUserData();

        // bonus currencies get a bonus title instead of a balance title
        if ( LocalizationManager.isCurrencyBonus( Settings.getInstance().getCouponCurrency() ) ) {
            ((TextView)findViewById(R.id.balance_title)).setText(R.string.my_bonus);
        }

        findViewById(R.id.loyalty_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileMainActivity.this, LoyaltyProgramActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInviteFriends("profile");
            }
        });

    }


    /**
     * Reads the user from Settings each time it runs. It runs again after a successful edit, so
     * changed values appear without recreating the screen.
     */
    private void displayUserData() {
        User user = Settings.getInstance().getUser();

        ((TextView)findViewById(R.id.txt_profile_name)).setText(user.getDisplayName());
        ((TextView)findViewById(R.id.txt_profile_phone)).setText( PhoneFormatter.formatInternational( user.getPhone() ) );
        ((TextView)findViewById(R.id.txt_profile_email)).setText(user.getEmail());

        ImageView imageView = (ImageView)findViewById(R.id.img_avatar);
        // With no picture URL the bundled avatar is shown. Otherwise the same drawable is the
        // placeholder until the remote picture loads and is cropped.
        if ( TextUtils.isEmpty( user.getPictureUrl() ) )
            imageView.setImageResource( R.drawable.img_avatar );
        else {
            Picasso.get()
                    .load( user.getPictureUrl() )
                    .placeholder( R.drawable.img_avatar )
                    .transform(circleTransform)
                    .into(imageView);
        }
    }

    /**
     * Restarting id 2 makes onCreateLoader build a LoyaltyStatusLoader and lock the loyalty area.
     * Id 1 queries the content provider for rows flagged is_current = 1. Restarting replaces any
     * earlier loader with the same id, so every call runs both again.
     */
    private void fetchUserLoyalty() {
        getSupportLoaderManager().restartLoader(2, null, this );

        getSupportLoaderManager().restartLoader(1, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(getApplicationContext(), Contract.LoyaltyStatus.CONTENT_URI,
                        null, "is_current = 1", null, null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // Only the first matching row is used; an empty cursor leaves the loyalty views as
                // they were.
                if ( cursor.moveToFirst() ) {
                    LoyaltyStatus status = CursorHelper.cursorToLoyaltyStatus(cursor);
                    ImageView imageView = (ImageView)findViewById(R.id.loyalty_image);

                    // The filter is set before the image request, so the placeholder, error
                    // drawable and loaded image are all tinted light blue.
                    imageView.setColorFilter(getResources().getColor(R.color.light_blue), PorterDuff.Mode.SRC_ATOP);

                    Picasso.get()
                            .load(status.getImageUrl())
                            .placeholder(R.drawable.ic_loyalty_level_background)
                            .error(R.drawable.ic_loyalty_level_background)
                            .into(imageView);

                    // The point count is put into the localized template and that same substring
                    // is then made bold; for example, 250 points gives a sentence in which only
                    // "250" is bold.
                    String points = String.valueOf(status.getPoints());
                    String text = getString( R.string.loyalty_points, points );
                    ((TextView)findViewById(R.id.loyalty_points)).setText( StringUtils.applyTextWeight(text, points, "sans-serif", Typeface.BOLD) );
                    ((TextView)findViewById(R.id.loyalty_name)).setText( status.getName() );
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        } );
    }

    private void fetchUserBalance() {
        // Id 0 makes onCreateLoader create a UserBalanceLoader for the stored phone number.
        getSupportLoaderManager().restartLoader( 0, null, ProfileMainActivity.this );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_edit_only, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.action_edit) {
                Intent intent = new Intent(this, ProfileEditActivity.class);
                // Request code 1 is the value onActivityResult checks before refreshing the user
                // fields.
                startActivityForResult(intent, 1 );

                handled = true;
        } else if (item.getItemId() == android.R.id.home) {
                finish();
                handled = true;
        } else {
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled edits leave the screen unchanged; only RESULT_OK for request 1 makes it
        // re-read the user.
        if ( resultCode == RESULT_OK ) {
            switch( requestCode ) {
                case 1:
                    displayUserData();
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState(outState);

        TextView txtVal = (TextView)findViewById(R.id.txt_balance_value);
        // Stores whatever the balance view shows, even empty text if no load has finished, under
        // the key onCreate restores.
        outState.putString( "_balance", txtVal.getText().toString() );
    }

    private void showRequestErrorMessage(String message) {
        // While the activity is hidden nothing is shown and the flag stays false, so a later error
        // can still open a dialog.
        if ( isActivityVisible() && !isDialogShown ) {
            isDialogShown = true;

            final GeneralFragmentDialog fragmentDialogNoCancelable =
                    DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(),
                            getString(R.string.try_again_title), message, getString(R.string.ok));

            fragmentDialogNoCancelable.setAnonymousCallback(new IGeneralPopup() {
                @Override
                public void onPopupPositiveClickListener() {
                    fragmentDialogNoCancelable.dismiss();
                    isDialogShown = false;
                }

                @Override
                public void onPopupNegativeClickListener() {

                }
            });
        }
    }

    @Override
    protected void onReceivedAppNotification(int commandId, Bundle data) {
        super.onReceivedAppNotification(commandId, data);

        // Commands are matched by the ordinal of RideService.Command, so the check depends on that
        // enum's declaration order.
        if ( commandId == RideService.Command.CouponAddedSuccessfully.ordinal() ) {
            // A balance in the extras is shown at once, formatted as in onLoadFinished; without it
            // the balance is reloaded through loader 0.
            if ( data != null && data.containsKey("balance") ) {
                if ( LocalizationManager.isCurrencyBonus( Settings.getInstance().getCouponCurrency() ) )
                    ((TextView)findViewById(R.id.txt_balance_value)).setText(String.valueOf(data.getDouble("balance")));
                else
                    ((TextView)findViewById(R.id.txt_balance_value)).setText(
                        StringUtils.buildPriceWithCurrency( data.getDouble("balance"), Settings.getInstance().getCouponCurrency() )
                );
            }
            else
                fetchUserBalance();
        }
    }

    /**
     * Id 2 locks the loyalty area here, when the loader is created, and onLoadFinished unlocks it.
     * Any id other than 0 or 2 is passed to the base activity.
     */
    @Override
    public Loader<LoaderResponse> onCreateLoader( int loaderId, Bundle args ) {
        Loader<LoaderResponse> loader;

        if ( loaderId == 2 ) {
            lockForLoad(true);
            loader = new LoyaltyStatusLoader(getApplicationContext(), Settings.getInstance().getUser().getPhone());
        }
        else if ( loaderId == 0 ) {
            loader = new UserBalanceLoader(getApplicationContext(), Settings.getInstance().getUser().getPhone());
        }
        else {
            loader = super.onCreateLoader(loaderId, args);
        }

        return loader;
    }

    @Override
    public void onLoadFinished( Loader<LoaderResponse> loader, LoaderResponse response ) {
        // Each result destroys its loader first, so a finished request is not delivered again and
        // the next restartLoader starts a new one.
        getSupportLoaderManager().destroyLoader(loader.getId());

        if ( loader.getId() == 2 ) {
            lockForLoad(false);
        }
        else if ( loader.getId() == 0 ) {
            // Bonus currencies show the plain number, for example 12.5 as "12.5". Other currencies
            // go through buildPriceWithCurrency with the coupon currency.
            if ( response != null && response.getThrowable() == null ) {
                if ( LocalizationManager.isCurrencyBonus( Settings.getInstance().getCouponCurrency() ) )
                    ((TextView)findViewById(R.id.txt_balance_value)).setText(String.valueOf((Double) response.getData()));
                else
                    ((TextView)findViewById(R.id.txt_balance_value)).setText(
                        StringUtils.buildPriceWithCurrency( (Double)response.getData(), Settings.getInstance().getCouponCurrency() )
                );
            }
            else if ( response != null && !response.isSignatureError() ) {
                // Reached only when the throwable is set; signature errors and a null response
                // open no dialog.
                showRequestErrorMessage(response.getThrowable().getMessage());
            }
        }
        else {
            super.onLoadFinished(loader, response);
        }
    }

    /**
     * true disables taps on the loyalty row and swaps the image area for the progress view; false
     * restores both.
     */
    private void lockForLoad( boolean lock ) {
        findViewById(R.id.loyalty_layout).setEnabled(!lock);
        findViewById(R.id.loyalty_image_layout).setVisibility( lock? View.GONE: View.VISIBLE );
        findViewById(R.id.loyalty_progress).setVisibility(lock? View.VISIBLE: View.GONE);
    }

}
