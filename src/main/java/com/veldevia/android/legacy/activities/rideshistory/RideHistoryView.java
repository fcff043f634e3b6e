/*
 * Declares what the rides history presenter can ask of its screen: wiring the list's row, scroll
 * and pull-to-refresh listeners, changing the rides shown, showing progress and errors, tracking a
 * multi-select action mode, and leaving the screen or opening another one. The presenter reaches
 * the screen only through these calls.
 */
package com.veldevia.android.legacy.activities.rideshistory;

import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.deeplink.DeepLinkData;

import java.util.List;

import unnamed.RequestHandle;

/**
 * The rides history screen as RidesHistoryPresenter drives it.
 */
public interface RideHistoryView {

    /** The handle the presenter's requests are tied to; a cancelled one drops their responses. */
    RequestHandle getRequestScope();

    /**
     * The listener receives the row events declared by RidesHistoryAdapter.RideActionListener
     * (click, long click, repeat, return), and onScroll is attached to the list's scrolling.
     */
    void setupList(RidesHistoryAdapter.RideActionListener listener, RecyclerView.OnScrollListener onScroll);

    void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

    void showCompactLayout();

    void showFullLayout();

    void setRides(List<Ride> rides);

    void appendRides(List<Ride> rides);

    void removeRide(long rideId);

    void removeSelectedRides();

    void refreshList();

    void showEmptyState(boolean show);

    void showRefreshing(boolean refreshing);

    void showNextPageLoading(boolean loading);

    void showLoading(String tag);

    void hideLoading();

    void showLoadError(String message);

    void showDeleteError(String message);

    void confirmDelete(List<Long> rideIds);

    void openDeepLink(DeepLinkData deepLinkData);

    void openRideDetails(Ride ride);

    void openDelayedRide(Ride ride);

    boolean isSelectionMode();

    int getSelectedCount();

    List<Long> getSelectedRideIds();

    void setMode(int mode);

    /**
     * The action-mode calls keep the androidx ActionMode, its callback, its menu and its title
     * apart, so the presenter can drive the mode through this interface alone.
     */
    void setActionModeCallback(ActionMode.Callback callback);

    void setActionMode(ActionMode mode);

    boolean hasActionMode();

    void inflateActionMenu(Menu menu);

    void setActionModeTitle(String title);

    void finishActionMode();

    void clearActionMode();

    void updateToolbar();

    void stop();

    /**
     * Takes the same result code and Intent pair that Activity.setResult takes.
     */
    void setActivityResult(int resultCode, Intent data);

    void closeScreen();
}
