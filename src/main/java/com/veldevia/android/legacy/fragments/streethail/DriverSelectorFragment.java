/*
 * Shows the drivers the presenter finds and passes the user's choice or exit to the hosting
 * activity. DriverSelectorPresenterImpl does the work and calls back through the
 * DriverSelectorView methods here. The fragment forwards its lifecycle to the presenter: it is
 * created in onCreate, given the context in onActivityCreated, and started, stopped and destroyed
 * with the fragment. Driver taps go from the adapter to onDriverClicked and then to the presenter,
 * which answers with onDriverSelected. Exits and invites reach the activity through the
 * DriverSelectorHost callback.
 */
package com.veldevia.android.legacy.fragments.streethail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.BetaUtils;
import unnamed.DialogButtonListener;
import unnamed.DialogHelper;
import unnamed.DriverSelectorHost;
import unnamed.DriverSelectorPresenter;
import unnamed.DriverSelectorPresenterImpl;
import unnamed.DriverSelectorView;
import unnamed.ViewTransitions;

/**
 * Screen for selecting a driver from the list of available drivers.
 */
public class DriverSelectorFragment extends NoneClickableFragment implements DriverSelectorAdapter.DriverSelectionListener, DriverSelectorView {
    /**
     * Built in onCreate, and every later lifecycle method uses it, so it must exist before
     * onActivityCreated calls init.
     */
    public DriverSelectorPresenter presenter;
    /**
     * Set only when the attaching activity implements DriverSelectorHost; otherwise it stays null.
     */
    public DriverSelectorHost callback;

    /**
     * Kept so showDrivers can tell a refresh of the list already bound from a first load.
     */
    public DriverSelectorAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DriverSelectorHost)
            callback = (DriverSelectorHost) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        presenter = new DriverSelectorPresenterImpl(this, getUseCaseExecutor());
        presenter.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.street_hail_driver_selector_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnalyticsTracker.getInstance().trackDriverSelectorShown();

        presenter.init(getContext());

        // Hidden until showDrivers runs, so the escape link only appears once a list is on screen;
        // INVISIBLE keeps its layout space, so nothing shifts when it appears.
        getView().findViewById(R.id.txt_cant_find_driver).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.txt_cant_find_driver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackCantFindDriverClicked();
                // Passes true here, while the notice dialog and a stopped search pass false to the
                // same host method.
                callback.exitDriverSelection(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The item uses group 1, id 25 and order 0. Because it has an action view, taps land on
        // the listener set on that view below, not in onOptionsItemSelected.
        MenuItem item = menu.add(1, 25, 0, R.string.general_pop_up_dialog_btn_cancel);
        MenuItemCompat.setActionView(item, R.layout.actionbar_custom_view_refresh);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onRefreshClicked();
            }
        });
    }

    @Override
    public void showMessageDialog(int resId) {
        showMessageDialog(getString(resId));
    }

    @Override
    public void showMessageDialog(String message) {
        RedesignDialogFragmentDrawerSheetHandle dialog =
                DialogHelper.showMessage(getFragmentManager(),
                        new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        message,
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        (BaseActivity)getActivity());
        dialog.setDialogListener(new DialogButtonListener() {
            @Override
            public void onConfirm(RedesignDialogFragmentDrawerSheetHandle dialog) {
                // Confirming a notice leaves the selector, while cancelling only closes the dialog
                // and keeps the list.
                callback.exitDriverSelection(false);
                dialog.dismiss();
            }

            @Override
            public void onCancel(RedesignDialogFragmentDrawerSheetHandle dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showErrorDialog(int resourceId, String dismissAction) {
        showErrorDialog(getString(resourceId), dismissAction);
    }

    @Override
    public void showErrorDialog(String message, String dismissAction) {
        // dismissAction is only reported to analytics. Both buttons just record the dismissal and
        // close the dialog, so an error never leaves the selector.
        AnalyticsTracker.getInstance().trackErrorDialogShown(dismissAction);
        RedesignDialogFragmentDrawerSheetHandle dialog =
                DialogHelper.showMessage(getFragmentManager(),
                        new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        message,
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        (BaseActivity)getActivity());
        dialog.setDialogListener(new DialogButtonListener() {
            @Override
            public void onConfirm(RedesignDialogFragmentDrawerSheetHandle dialog) {
                AnalyticsTracker.getInstance().trackErrorDialogDismissed();
                dialog.dismiss();
            }

            @Override
            public void onCancel(RedesignDialogFragmentDrawerSheetHandle dialog) {
                AnalyticsTracker.getInstance().trackErrorDialogDismissed();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showDrivers(List<Driver> drivers) {
        // Reveals the link hidden in onActivityCreated, both on the first load and on refreshes.
        getView().findViewById(R.id.txt_cant_find_driver).setVisibility(View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.driver_list);
        // The RecyclerView is configured only for the first list of each view. Later lists reuse
        // the adapter, so the divider decoration is never added a second time.
        if (adapter != null && recyclerView.getAdapter() == adapter) {
            // Example: a second call with 5 drivers while the same adapter is still bound reports
            // a refresh of 5 and swaps the data in place.
            AnalyticsTracker.getInstance().trackDriversRefreshed(drivers.size());

            adapter.updateDrivers(drivers);
        } else {
            // Reached on the first call, when adapter is null. It is also reached when the view
            // was recreated and its RecyclerView has no adapter yet. A new adapter is built with
            // this fragment as the selection listener.
            AnalyticsTracker.getInstance().trackDriversLoaded(drivers.size());

            adapter = new DriverSelectorAdapter(getContext(), drivers, this);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, R.drawable.recyclerview_line_divider));
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onSearchStopped() {
        // Posted to the calling thread's looper, so the host's exit runs after the presenter's
        // current callback returns rather than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                callback.exitDriverSelection(false);
            }
        });
    }

    @Override
    public void onDriverClicked(Driver driver, View cell) {
        AnalyticsTracker.getInstance().trackDriverClicked(driver.getDriverId());
        ViewTransitions.startTransition(cell, getActivity(), this, "pay_with_gett_driver_selector");
        // The model keeps the id as an int, and the presenter takes it as a decimal string, so 42
        // becomes "42".
        presenter.onDriverClicked(Integer.toString(driver.getDriverId()), cell);
    }

    @Override
    public void onDriverSelected(final Driver driver, final String inviteId, final View source) {
        // Uses the same deferral as onSearchStopped; the final parameters let the posted Runnable
        // capture the driver, invite id and source view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                callback.onDriverInvited(driver, inviteId, source);
            }
        });
    }
}
