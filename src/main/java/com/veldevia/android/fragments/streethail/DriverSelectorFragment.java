/*
 * Fetches the drivers available to the user, lets them pick one, sends an invite for that driver
 * and passes the driver and hail ID to the host. Two loaders share the callbacks. ID 1 loads the
 * driver list on each onStart and on the refresh action. ID 2 sends the invite after a row tap has
 * set mDriver. onLoadFinished routes results by loader ID. An empty list, or the positive button
 * of a load-error dialog, leads to the can't-find-driver path without confirmation, while the
 * on-screen link asks for one. A progress mask covers each request from loader creation until its
 * result arrives.
 */
package com.veldevia.android.fragments.streethail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.loaders.StreetHailGetDriversTask;
import com.veldevia.android.loaders.StreetHailInviteLoader;
import com.veldevia.android.model.Driver;
import com.veldevia.android.model.InviteDriverResponse;
import com.veldevia.android.model.InviteDriversResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;

import java.util.List;

public class DriverSelectorFragment extends NoneClickableFragment implements LoaderManager.LoaderCallbacks<LoaderResponse>, DriverSelectorAdapter.IDriverClickListener {

    private IDriverSelector mCallback;
    private Driver mDriver;
    private DriverSelectorAdapter mAdapter;
    // The card id that should be used as default for the hail,
    // @see com.veldevia.android.settings.AppProfile.getDefaultCreditCard()
    private String selectedCardId = "cash";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement IDriverSelector leaves mCallback null, yet the clicks and
        // posted runnables below call it without a check.
        if (activity instanceof IDriverSelector) {
            mCallback = (IDriverSelector) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called and the refresh action would not
        // appear.
        setHasOptionsMenu(true);

        // Read the default selected card given by the profile.
        if (AppProfile.getInstance().getDefaultCreditCard() != null) {
            selectedCardId = AppProfile.getInstance().getDefaultCreditCard();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting on every start reloads the list each time the screen becomes visible and
        // replaces any request still running.
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.street_hail_driver_selector_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ClientEvents.getInstance().eventPayWithGettSelectDriverScreenAppears();
        getView().findViewById(R.id.txt_cant_find_driver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClientEvents.getInstance().eventPayWithGettSelectDriverScreenCantFindClicked();
                // Passing true asks the host to confirm first. The automatic paths in
                // onLoadFinished pass false.
                mCallback.onCouldNotFindDriverClicked(true);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item's action view is given its own listener below, so taps on it trigger the reload
        // there rather than going through onOptionsItemSelected.
        MenuItem mMenuItemCustomClose = menu.add(1, 25, 0, R.string.general_pop_up_dialog_btn_cancel);
        MenuItemCompat.setActionView(mMenuItemCustomClose, R.layout.actionbar_custom_view_refresh);
        MenuItemCompat.setShowAsAction(mMenuItemCustomClose, MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.getActionView(mMenuItemCustomClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh reuses loader ID 1, so it goes through the same result handling as
                // the load in onStart.
                getLoaderManager().restartLoader(1, null, DriverSelectorFragment.this);
            }
        });
    }

    /**
     * The first call for each view sets up the RecyclerView and adapter. Later refreshes only swap
     * the data, and analytics record them as an update rather than a first show.
     */
    private void initDriversList(List<Driver> drivers) {
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.driver_list);

        // The identity check covers a view recreated while the fragment lives on. mAdapter
        // survives, but the new RecyclerView has no adapter, so the else branch rebuilds it, and
        // the decoration is added only once per RecyclerView.
        if (mAdapter != null && recyclerView.getAdapter() == mAdapter) {
            ClientEvents.getInstance().eventPayWithGettSelectDriverScreenListUpdated(drivers.size());
            mAdapter.setData(drivers);
        } else {
            ClientEvents.getInstance().eventPayWithGettSelectDriverScreenListShown(drivers.size());
            mAdapter = new DriverSelectorAdapter(getContext(), drivers, this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, R.drawable.recyclerview_line_divider));
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDriverClicked(Driver driver) {
        // mDriver must be set before the restart because onCreateLoader reads it for loader 2.
        mDriver = driver;
        ClientEvents.getInstance().eventPayWithGettSelectDriverScreenDriverClicked(driver.getDriverId());
        getLoaderManager().restartLoader(2, null, this);
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        BaseAsyncTaskLoader loader = null;
        // The mask covers both the list load and the invite and is dismissed in onLoadFinished.
        showProgress("DriverSelectorFragment - mask");
        switch (id) {
            case 1:
                loader = new StreetHailGetDriversTask(getContext(), Settings.getInstance().getUser().getPhone());
                break;

            // The int driver ID is sent as a string. A "cash" card, in any casing, becomes a null
            // card ID, as in DriverIdFragment.
            case 2:
                // Operate the loader with card info.
                loader = new StreetHailInviteLoader(
                        getContext(),
                        Settings.getInstance().getUser().getPhone(),
                        Integer.toString(mDriver.getDriverId()),
                        "cash".equalsIgnoreCase(selectedCardId) ? null : selectedCardId);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, final LoaderResponse response) {
        // Destroying the finished loader keeps a stale list or invite from being delivered again
        // after a configuration change.
        getLoaderManager().destroyLoader(loader.getId());
        dismissProgress();
        if (loader.getId() == 1) {
            if (response != null && response.getThrowable() == null) {
                InviteDriversResponse responseData = (InviteDriversResponse) response.getData();
                // An empty list skips the picker. The host call is posted so that it runs after
                // the loader callback returns.
                if (responseData.getDrivers().size() > 0) {
                    initDriversList(responseData.getDrivers());
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onCouldNotFindDriverClicked(false);
                        }
                    });
                }
            } else if (response != null && !response.isSignatureError()) {
                GeneralFragmentDialog fragmentDialog = DisplayUtils .fragmentDialogNoCancelable(getFragmentManager(), new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        response.getThrowable() != null ? response.getThrowable().getLocalizedMessage() : getString(R.string.general_pop_up_dialog_body_error),
                        getString(R.string.general_pop_up_dialog_btn_ok));
                // The positive button leads on to the can't-find-driver path. The negative one
                // only closes the dialog and leaves the user on this screen, where the refresh
                // action can try again.
                fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                    @Override
                    public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                        mCallback.onCouldNotFindDriverClicked(false);
                        usedDialog.dismiss();
                    }

                    @Override
                    public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                        usedDialog.dismiss();
                    }
                });
            }
        } else if (loader.getId() == 2) {
            // The host receives the driver the user tapped, not one from the response, along with
            // the response's hail ID.
            if (response != null && response.getThrowable() == null) {
                final InviteDriverResponse data = (InviteDriverResponse) response.getData();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onDriverSelected(mDriver, data.getHailId());
                    }
                });
            } else if (response != null && !response.isSignatureError()) {
                // After an invite error the list stays on screen, so the user can tap the same or
                // another driver again.
                DisplayUtils.fragmentDialogNoCancelable(getFragmentManager(), new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        response.getThrowable() != null ? response.getThrowable().getLocalizedMessage() : getString(R.string.general_pop_up_dialog_body_error),
                        getString(R.string.general_pop_up_dialog_btn_ok));
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }

}
