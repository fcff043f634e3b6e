/*
 * Runs a street-hail flow in one activity by swapping three fragments (driver selector, driver-id
 * invite and driver connection) inside one container, tracked by currentUiMode and prevUiMode. The
 * fragments report back through the IDriverSelector, IDriverId and IDriverConnection callbacks,
 * which call changeUiMode; it replaces the fragment and records the mode it left, so back and
 * cancel can return to the invite screen if that came before and to the selector otherwise. On a
 * fresh start the first mode is chosen from the launch extra, a pending push hail in Settings and
 * whether a last known location exists. Both modes, the driver and the hail id are saved in the
 * instance state bundle and read back in onBaseCreated. When an order id arrives the ride is
 * started and the activity finishes.
 */
package com.veldevia.android.activities.profile;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;

import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.fragments.streethail.DriverConnectionFragment;
import com.veldevia.android.fragments.streethail.DriverIdFragment;
import com.veldevia.android.fragments.streethail.DriverSelectorFragment;
import com.veldevia.android.fragments.streethail.IDriverConnection;
import com.veldevia.android.fragments.streethail.IDriverId;
import com.veldevia.android.fragments.streethail.IDriverSelector;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.Driver;
import com.veldevia.android.model.RemoteStreetHailInviteNotification;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;

public class StreetHailActivity extends BaseMapActivity implements IDriverConnection, IDriverId, IDriverSelector {
    private static enum UiMode {
        DRIVER_SELECTOR_MODE,
        INVITE_DRIVER_MODE,
        DRIVER_CONNECTION_MODE;

        /**
         * Maps a saved ordinal back to a constant; the constant order must therefore stay fixed,
         * and a value outside 0..2 throws ArrayIndexOutOfBoundsException.
         */
        public static UiMode fromInt( int i ) {
            return UiMode.values( )[ i ];
        }
    }

    private UiMode currentUiMode = UiMode.DRIVER_SELECTOR_MODE;
    private UiMode prevUiMode = UiMode.DRIVER_SELECTOR_MODE;

    private Driver mDriver;
    private String mHailID;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Modes are stored as ordinals and decoded with UiMode.fromInt in onBaseCreated; the
        // driver must be Serializable to fit in the bundle.
        outState.putInt( "ui_mode", currentUiMode.ordinal( ) );
        outState.putInt( "prev_ui_mode", prevUiMode.ordinal( ) );
        outState.putSerializable( "driver", mDriver );
        outState.putString( "hail_id", mHailID );
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back in the connection screen goes first to the attached fragment; without one it
        // returns to the invite screen if that was the previous mode, otherwise to the selector.
        // Back in either of the other modes closes the activity.
        switch ( currentUiMode ) {
            case DRIVER_CONNECTION_MODE: {

                if ( getDriverConnectingFragment( ) != null ) {
                    getDriverConnectingFragment( ).onBackButtonPressed( );
                } else {
                    changeUiMode( prevUiMode == UiMode.INVITE_DRIVER_MODE ? UiMode.INVITE_DRIVER_MODE : UiMode.DRIVER_SELECTOR_MODE, null, null );
                }
            }
            break;

            case DRIVER_SELECTOR_MODE: {
                finish( );
            }
            break;

            case INVITE_DRIVER_MODE: {
                finish( );
            }
            break;
        }
    }

    @Override
    public void onBaseDestroy() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onBaseCreated(Bundle savedInstanceState) {
        getSupportActionBar( ).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar( ).setDisplayShowTitleEnabled( true );
        setTitle(getString(R.string.PayWithGett_DriverSelector_title) );

        setContentView(R.layout.street_hail_activity);

        // Restores the state written by onSaveInstanceState; the ternaries fall back to the
        // selector mode when a key is missing.
        if ( savedInstanceState != null ) {
            currentUiMode =  savedInstanceState != null ? UiMode.fromInt( savedInstanceState.getInt( "ui_mode", UiMode.DRIVER_SELECTOR_MODE.ordinal( ) ) ) : UiMode.DRIVER_SELECTOR_MODE;
            prevUiMode =  savedInstanceState != null ? UiMode.fromInt( savedInstanceState.getInt( "prev_ui_mode", UiMode.DRIVER_SELECTOR_MODE.ordinal( ) ) ) : UiMode.DRIVER_SELECTOR_MODE;
            mDriver = (Driver) savedInstanceState.getSerializable( "driver" );
            mHailID = savedInstanceState.getString( "hail_id" );

             // currentUiMode already equals the mode passed in, so the equality guard in
             // changeUiMode makes this call swap no fragment; the fragments come back through the
             // fragment manager's own restore, and only the title is set again below.
             changeUiMode( currentUiMode, mDriver, mHailID );
            if ( currentUiMode == UiMode.INVITE_DRIVER_MODE ) {
                onChangeTitleName( getString( R.string.street_hail_title ) );
            } else if ( currentUiMode == UiMode.DRIVER_CONNECTION_MODE ) {
                onChangeTitleName( getString( R.string.PayWithGett_menu_title ) );
            }
        } else {
            MixPanelNew.Instance().eventStreetHailOpen();
            // Extra that tells how the screen was opened; when absent it is 0, which takes the
            // location-based branch.
            int hereFrom = getIntent( ).getIntExtra( "ORIGIN_STREET_HAIL_TYPE", 0 );
            // 1: opened from a street hail push notification
            if ( hereFrom == 1 ) {
                currentUiMode = UiMode.DRIVER_CONNECTION_MODE;
                openStreetHailFromPush( );
            } else {
                // A known last location selects the driver selector; without one the flow falls
                // back to entering a driver id manually.
                if ( DeviceUtils.getDeviceLastKnownLocation(this) != null ) {
                    currentUiMode = UiMode.DRIVER_SELECTOR_MODE;
                    showDriverSelectorFragment( );
                } else {
                    currentUiMode = UiMode.INVITE_DRIVER_MODE;
                    showDriverIdFragment( false );
                }
            }
        }
    }

    private void openStreetHailFromPush( ) {
        // A push-launched screen connects directly only when the stored notification has both a
        // driver and a non-empty hail id; otherwise it falls back to the same location-based
        // choice as a normal start.
        RemoteStreetHailInviteNotification streetHailNotification = Settings.getInstance( ).getPendingStreetHail( );
        if ( streetHailNotification != null && streetHailNotification.getDriver( ) != null && !TextUtils.isEmpty( streetHailNotification.getHailId( ) ) ) {
            showDriverConnectingFragment( streetHailNotification.getDriver( ), streetHailNotification.getHailId( ) );
        } else if ( DeviceUtils.getDeviceLastKnownLocation(this) != null ) {
            currentUiMode = UiMode.DRIVER_SELECTOR_MODE;
            showDriverSelectorFragment( );
        } else {
            currentUiMode = UiMode.INVITE_DRIVER_MODE;
            showDriverIdFragment( false );
        }
        // Clears the pending hail in every branch so the same notification is not used again on a
        // later launch.
        Settings.getInstance( ).setPendingStreetHail( null );
    }

    private void changeUiMode( UiMode mode, Driver driver, String hailID ) {
        changeUiMode( mode, driver, hailID, false );
    }

    private void changeUiMode( UiMode mode, Driver driver, String hailID, boolean fromUi ) {
        // A request for the mode that is already current does nothing. Otherwise the previous mode
        // is recorded; for example going from selector to connection leaves prev = selector and
        // current = connection.
        if ( mode != currentUiMode ) {
            if ( mode == UiMode.DRIVER_SELECTOR_MODE ) {
                showDriverSelectorFragment( );
            } else if ( mode == UiMode.INVITE_DRIVER_MODE ) {
                showDriverIdFragment( fromUi );
            } else if ( mode == UiMode.DRIVER_CONNECTION_MODE && hailID != null ) {
                showDriverConnectingFragment( driver, hailID );
            }
            prevUiMode = currentUiMode;
            currentUiMode = mode;
        }
    }

    private void showDriverSelectorFragment( ) {
        onChangeTitleName( getString( R.string.PayWithGett_DriverSelector_title ) );
        // Detaches any attached connection fragment before the selector replaces the container;
        // commitAllowingStateLoss lets this run even after state has been saved.
        detachDriverConnectingFragment( );
        Fragment driverSelectorFragment = getSupportFragmentManager( ).findFragmentByTag( "DriverSelectorFragment" );
        if ( driverSelectorFragment == null ) {
            driverSelectorFragment = Fragment.instantiate( this, DriverSelectorFragment.class.getName( ) );
        }
        getSupportFragmentManager( ).beginTransaction( ).replace( R.id.fragment_container, driverSelectorFragment, "DriverSelectorFragment" ).commit( );
    }

    private void showDriverIdFragment( boolean fromUi ) {
        onChangeTitleName( getString( R.string.street_hail_title ) );
        Fragment driverIdFragment = getSupportFragmentManager( ).findFragmentByTag( "DriverIdFragment" );
        // Arguments are set only on a newly created fragment, so a DriverIdFragment found by its
        // tag keeps the screen_origin it was first given.
        if ( driverIdFragment == null ) {
            Bundle args = new Bundle( );
            // screen_origin is 0 when the user asked for this screen from the UI and 1 when the
            // code chose it automatically.
            args.putInt( "screen_origin", fromUi ? 0 : 1 );
            driverIdFragment = Fragment.instantiate( this, DriverIdFragment.class.getName( ) );
            driverIdFragment.setArguments( args );
        }
        getSupportFragmentManager( ).beginTransaction( ).replace( R.id.fragment_container, driverIdFragment, "DriverIdFragment" ).commit( );
    }

    private void showDriverConnectingFragment( Driver driver, String hailID ) {
        onChangeTitleName( getString( R.string.PayWithGett_menu_title ) );
        Fragment driverConnectingFragment = getSupportFragmentManager( ).findFragmentByTag( "DriverConnectionFragment" );
        // A fragment found by tag but not added is rebuilt with the new driver and hail id; one
        // that is already added is reused with its original arguments.
        if ( driverConnectingFragment == null || !driverConnectingFragment.isAdded( ) ) {
            Bundle args = new Bundle( );
            args.putString( "hail_id", hailID );
            args.putSerializable( "driver_object", driver);
            driverConnectingFragment = Fragment.instantiate( this, DriverConnectionFragment.class.getName( ) );
            driverConnectingFragment.setArguments( args );
        }
        getSupportFragmentManager( ).beginTransaction( ).replace( R.id.fragment_container, driverConnectingFragment, "DriverConnectionFragment" ).commit( );
    }

    private void detachDriverConnectingFragment( ) {
        Fragment driverConnectingFragment = getSupportFragmentManager( ).findFragmentByTag( "DriverConnectionFragment" );
        if ( driverConnectingFragment != null && driverConnectingFragment.isAdded( ) ) {
            getSupportFragmentManager( ).beginTransaction( ).detach( driverConnectingFragment ).commitAllowingStateLoss( );
        }
    }

    private DriverConnectionFragment getDriverConnectingFragment( ) {
        // The cast depends on the "DriverConnectionFragment" tag being used only by
        // showDriverConnectingFragment; the method returns null unless that fragment is currently
        // added.
        DriverConnectionFragment driverConnectingFragment = (DriverConnectionFragment) getSupportFragmentManager( ).findFragmentByTag( "DriverConnectionFragment" );
        if ( driverConnectingFragment != null && driverConnectingFragment.isAdded( ) ) {
            return driverConnectingFragment;
        } else {
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch ( item.getItemId() ) {
            case android.R.id.home: {
                // The home button repeats the onBackPressed rules for each mode, and every branch
                // still passes the item to super.
                switch ( currentUiMode ) {
                    case DRIVER_CONNECTION_MODE: {

                        if ( getDriverConnectingFragment( ) != null ) {
                            getDriverConnectingFragment( ).onBackButtonPressed( );
                            return super.onOptionsItemSelected(item);
                        } else {
                            changeUiMode( prevUiMode == UiMode.INVITE_DRIVER_MODE ? UiMode.INVITE_DRIVER_MODE : UiMode.DRIVER_SELECTOR_MODE, null, null );
                            return super.onOptionsItemSelected(item);
                        }
                    }

                    case DRIVER_SELECTOR_MODE: {
                        finish( );
                        return super.onOptionsItemSelected(item);
                    }

                    case INVITE_DRIVER_MODE: {
                        finish( );
                        return super.onOptionsItemSelected(item);
                    }
                }
            }
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onInviteClicked( Driver driver, String hail_id ) {
        // Stored so the selected driver and hail id are saved with the instance state and restored
        // after recreation.
        mDriver = driver;
        mHailID = hail_id;
        changeUiMode( UiMode.DRIVER_CONNECTION_MODE, driver, hail_id );
    }

    @Override
    public void onCouldNotFindDriverClicked( boolean fromUi ) {
        changeUiMode( UiMode.INVITE_DRIVER_MODE, null, null, fromUi );
    }

    @Override
    public void onDriverSelected(Driver driver, String hailID) {
        mDriver = driver;
        mHailID = hailID;
        changeUiMode( UiMode.DRIVER_CONNECTION_MODE, driver, hailID );
    }

    private void onChangeTitleName( String name ) {
        getSupportActionBar().setTitle( name );
    }

    @Override
    public void onOrderIdReceived( int rideID ) {
        // Starts the ride through mRidesService with the received id and a fixed second argument
        // of 7, then closes the street-hail screen.
        mRidesService.startRideWithId( rideID, 7);
        finish( );
    }

    @Override
    public void onStreetHailCanceled( ) {
        // Cancelling a hail returns to the screen that opened the connection: the invite screen if
        // that was the previous mode, otherwise the selector.
        changeUiMode( prevUiMode == UiMode.INVITE_DRIVER_MODE ? UiMode.INVITE_DRIVER_MODE : UiMode.DRIVER_SELECTOR_MODE, null, null );
    }

    @Override
    public void onBackPressHandled( ) {
        // Called once the connection fragment has handled back itself; it uses the same return
        // rule as cancelling.
        changeUiMode( prevUiMode == UiMode.INVITE_DRIVER_MODE ? UiMode.INVITE_DRIVER_MODE : UiMode.DRIVER_SELECTOR_MODE, null, null );
    }
}
