/*
 * Drives the rides history screen: it builds load and delete requests, runs them through a
 * use-case handler scoped to the view, and turns each response into view updates. Full reloads go
 * through loadRides, which replaces the list, while scrolling goes through checkLoadMore and
 * loadNextPage, which append pages. The fields filterType, isEndReached and isLoadingNextPage are
 * shared state among these three paths. The presenter also acts as the list, swipe-refresh and
 * action-mode callback, so selection and bulk delete flow through it. Most entry points return
 * early when no view is attached.
 */
package com.veldevia.android.legacy.activities.rideshistory;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.enums.Enums.RideHistoryLoadType;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.deeplink.DeepLinkData;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import com.veldevia.android.legacy.useCases.rides_history.DeleteRidesHistoryUseCase;
import com.veldevia.android.legacy.useCases.rides_history.DeleteRidesHistoryUseCaseImpl;
import com.veldevia.android.legacy.useCases.rides_history.LoadRidesHistoryUseCase;
import com.veldevia.android.legacy.useCases.rides_history.LoadRidesHistoryUseCaseImpl;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.Logger;
import com.veldevia.android.legacy.fragments.popup.basePopup.BasePresenter;

import unnamed.ServiceRegistry;
import unnamed.UseCaseHandler;
import unnamed.Analytics;
import unnamed.ServerApi;

import static android.app.Activity.RESULT_OK;

/**
 * Registered with the view as adapter listener, refresh listener and action-mode callback, so one
 * instance receives ride clicks, pull-to-refresh and contextual-menu events.
 */
public class RidesHistoryPresenter extends BasePresenter<RideHistoryView>
        implements RidesHistoryAdapter.RideActionListener,
        SwipeRefreshLayout.OnRefreshListener, ActionMode.Callback {
    public static final String TAG = "RidesHistoryPresenter";
    public ServerApi session;
    public UserSettings userSettings;

    /**
     * Holds -1, 0 or 1 as set by setFilterType or initialize. It is sent as the request's
     * pageSize, and results are cached only while it is -1.
     */
    public int filterType = -1;
    /** Runs the history use cases on the presenter's executor. */
    public final UseCaseHandler useCaseHandler = new UseCaseHandler(getUseCaseExecutor());

    /**
     * isEndReached is set when a next page comes back empty and cleared by every loadRides.
     * isLoadingNextPage blocks a second page request while one is in flight.
     */
    public boolean isEndReached, isLoadingNextPage;
    public boolean isCompact;

    public RidesHistoryPresenter(RideHistoryView view, ServiceRegistry leadRepository, ServerApi session, UserSettings userSettings) {
        super(view, leadRepository);
        this.session = session;
        this.userSettings = userSettings;
    }

    @Override
    public void onRepeatRide(Ride ride) {
        if(!isViewAttached()) return;

        Analytics.getInstance().trackRepeatRide();
        // The flag passed here is false, and onReturnRide passes true for the same ride. That flag
        // is the only difference between a repeat and a return deep link.
        DeepLinkData deepLinkData = new DeepLinkData(ride, false);
        getView().openDeepLink(deepLinkData);
    }

    @Override
    public void onReturnRide(Ride ride) {
        if(!isViewAttached()) return;

        Analytics.getInstance().trackReturnRide();
        DeepLinkData deepLinkData = new DeepLinkData(ride, true);
        getView().openDeepLink(deepLinkData);
    }

    /**
     * Deletes the given rides from the history
     *
     * @param rideIds ids of the rides to delete
     * @param isAllRides passed to the request as removeOnServer
     */
    public void deleteRides(final List<Long> rideIds, boolean isAllRides) {
        if (!isViewAttached()) return;

        Logger.debug(TAG, "DeleteRides");
        DeleteRidesHistoryUseCase.Request request = new DeleteRidesHistoryUseCase.Request();
        request.data = session;
        request.authToken = ApplicationSettings.getInstance().getAuthToken();
        request.rideIds = rideIds;
        request.removeOnServer = isAllRides;

        // The loading indicator is hidden first in the callback, before the status is checked, so
        // a failed delete also clears it.
        getView().showLoading("deleteRides");

        useCaseHandler.execute(request, DeleteRidesHistoryUseCaseImpl.class, new UseCaseHandler.Callback<DeleteRidesHistoryUseCase.Response>() {
            @Override
            public void onResponse(DeleteRidesHistoryUseCase.Response response) {
                if (!isViewAttached()) return;

                getView().hideLoading();

                if (response.status == ServerUseCase.ResponseStatus.SUCCEED) {
                    // A single id removes that exact row. More than one id relies on the view's
                    // current selection, so the selection must still match rideIds when the
                    // response arrives.
                    if(rideIds.size() == 1) {
                        getView().removeRide(rideIds.get(0));
                    } else {
                        getView().removeSelectedRides();
                    }
                    getView().finishActionMode();
                    getView().refreshList();
                    // The empty state is only switched on here, never off. The emptiness check
                    // uses the rides list returned by the delete response.
                    if (response.rides.isEmpty()) {
                        getView().showEmptyState(true);
                    }
                } else if (response.status == ServerUseCase.ResponseStatus.NOT_SUCCEED) {
                    getView().showDeleteError(response.message);
                }
            }
        }, getView().getRequestScope());
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        getView().clearActionMode();
        getView().refreshList();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Switches the view to mode 2 when the action menu has nothing visible while an action
        // mode exists. Returning false tells ActionMode that the menu was not changed.
        if (!menu.hasVisibleItems() && getView().hasActionMode()) {
            getView().setMode(2);
        }
        return false;
    }

    public void onStop() {
        if (!isViewAttached()) return;

        getView().stop();
    }

    public void registerListeners() {
        if (!isViewAttached()) return;

        getView().updateToolbar();
        getView().setActionModeCallback(this);
    }

    public final boolean isNoActiveRide() {
        Ride lastValidRide = AppConfig.getInstance().getCurrentRide();
        // True when there is no current ride, or when the current ride is not active.
        return lastValidRide == null ? true : !lastValidRide.isActive();
    }

    @Override
    public void onRefresh() {
        loadRides(true);
    }

    /**
     * Loads the next page once the list is scrolled down to its last item
     */
    public void checkLoadMore(boolean scrollDown, int visibleItems, int pastVisibleItems, int totalItems) {
        // Example: 5 visible children, first visible position 15 and 20 items give 20 >= 20, so a
        // downward scroll loads the next page. A first position of -1 (no visible item) never
        // triggers it.
        if (!isLoadingNextPage && !isEndReached && scrollDown && visibleItems + pastVisibleItems >= totalItems && pastVisibleItems >= 0) {
            loadNextPage();
        }
    }

    public void loadNextPage() {
        if (!isViewAttached()) return;

        Logger.debug(TAG, "LoadNextPage");
        LoadRidesHistoryUseCase.Request request = new LoadRidesHistoryUseCase.Request();
        request.data = session;
        request.authToken = ApplicationSettings.getInstance().getAuthToken();
        request.pageSize = filterType;
        request.searchConfig = userSettings.getPickupScreenConfiguration();
        request.loadType = Enums.RideHistoryLoadType.LOAD_NEXT_PAGE;
        request.fetchFromServer = true;
        // Filtered pages use the same request shape as full loads, but only unfiltered results are
        // cached.
        request.cacheResult = filterType == -1;

        getView().showNextPageLoading(true);

        // Set before dispatch and cleared first in the callback, even when the view has detached,
        // so paging cannot stay blocked after the screen goes away.
        isLoadingNextPage = true;

        useCaseHandler.execute(request, LoadRidesHistoryUseCaseImpl.class, new UseCaseHandler.Callback<LoadRidesHistoryUseCase.Response>() {
            @Override
            public void onResponse(LoadRidesHistoryUseCase.Response response) {
                isLoadingNextPage = false;

                if (!isViewAttached()) return;

                getView().showNextPageLoading(false);

                if (response.status == ServerUseCase.ResponseStatus.SUCCEED) {
                    // An empty page marks the end, which stops checkLoadMore until the next
                    // loadRides. The empty list is still appended.
                    if (response.rides.isEmpty()) {
                        isEndReached = true;
                    }
                    getView().appendRides(response.rides);
                } else if (response.status == ServerUseCase.ResponseStatus.NOT_SUCCEED) {
                    getView().showLoadError(response.message);
                }
            }
        }, getView().getRequestScope());
    }

    /**
     * Loads the rides list; fetchFromServer forces an update
     */
    public void loadRides(final boolean fetchFromServer) {
        if (!isViewAttached()) return;

        Logger.debug(TAG, "LoadRides| isForceUpdate - " + fetchFromServer + " |FilterType - " + filterType);
        LoadRidesHistoryUseCase.Request request = new LoadRidesHistoryUseCase.Request();
        request.data = session;
        request.authToken = ApplicationSettings.getInstance().getAuthToken();
        request.pageSize = filterType;
        request.searchConfig = userSettings.getPickupScreenConfiguration();
        request.fetchFromServer = fetchFromServer;
        request.loadType = Enums.RideHistoryLoadType.LOAD_ALL;
        request.cacheResult = filterType == -1;

        // A fresh full load may have more pages again, so a previous end-of-list result must not
        // block scrolling.
        isEndReached = false; //reset end reached state

        getView().showRefreshing(true);

        useCaseHandler.execute(request, LoadRidesHistoryUseCaseImpl.class, new UseCaseHandler.Callback<LoadRidesHistoryUseCase.Response>() {
            @Override
            public void onResponse(LoadRidesHistoryUseCase.Response response) {
                if (!isViewAttached()) return;

                getView().showRefreshing(false);

                if (response.status == ServerUseCase.ResponseStatus.SUCCEED) {
                    // An empty result passes a new empty list to the view rather than the
                    // response's list.
                    if (response.rides.isEmpty()) {
                        getView().showEmptyState(true);
                        getView().setRides(new ArrayList<Ride>());
                    } else {
                        getView().showEmptyState(false);
                        getView().setRides(response.rides);
                    }
                } else if (response.status == ServerUseCase.ResponseStatus.NOT_SUCCEED) {
                    getView().showLoadError(response.message);
                }
            }
        }, getView().getRequestScope());
    }

    @Override
    public void onRideLongClick(Ride ride) {
        if(!isViewAttached()) return;

        // Reads the selection state from the view after the adapter has handled the long click,
        // then updates the count or re-registers the callback.
        updateSelectionUi(getView().isSelectionMode(), getView().getSelectedCount());
    }

    @Override
    public void onRideClick(Ride ride) {
        if(!isViewAttached()) return;

        // In selection mode a click only refreshes the title count, which finishes action mode at
        // zero, and never opens the ride.
        if (getView().isSelectionMode()) {
            showSelectedCount(getView().getSelectedCount());
            return;
        }
        // The status is compared with "Delayed" ignoring case. Any other status, including null,
        // opens the normal details screen.
        if("Delayed".equalsIgnoreCase(ride.getStatus())) {
            getView().openDelayedRide(ride);
        } else {
            getView().openRideDetails(ride);
        }
    }

    public void setFilterType(int filterPosition) {
        // Positions 0 and 1 map to themselves, and any other position, e.g. 2 or -1, clears the
        // filter. Every call forces a server reload.
        switch (filterPosition) {
            case 1:
                filterType = 1;
                break;
            case 0:
                filterType = 0;
                break;
            default:
                filterType = -1;
        }
        loadRides(true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isViewAttached()) return;

        // Request code 7 returning OK triggers a forced reload.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            loadRides(true);
        }

        // Request code 8 returning OK either passes a create-ride action back to the caller and
        // closes the screen, or deletes the returned order id. A null intent is ignored.
        if(requestCode == 8 && resultCode == RESULT_OK) {
            if(data != null) {
                if(data.hasExtra("PARAM_ACTION") &&
                        "ACTION_CREATE_RIDE"
                                .equalsIgnoreCase(data.getStringExtra("PARAM_ACTION"))) {
                    getView().setActivityResult(resultCode, data);
                    getView().closeScreen();
                } else {
                    // A missing PARAM_ORDER_ID yields id 0, which is still sent for deletion.
                    // removeOnServer is false on this path.
                    long rideId = data.getLongExtra("PARAM_ORDER_ID", 0);
                    List<Long> rides = new ArrayList<>();
                    rides.add(rideId);
                    deleteRides(rides, false);
                }
            }
        }
    }

    public void onSelectionModeChanged(boolean isSelectionMode) {
        if(!isViewAttached()) return;

        // Only entering selection mode changes the view mode, and leaving it does nothing here.
        if(isSelectionMode) {
            getView().setMode(1);
        }
    }

    /**
     * Unlike most methods, this does not check that a view is attached, so callers must do that
     * first.
     */
    public final void updateSelectionUi(boolean isSelectionMode, int selectedCount) {
        if(isSelectionMode) {
            showSelectedCount(selectedCount);
        } else {
            getView().setActionModeCallback(this);
        }
    }

    public final void showSelectedCount(int selectedCount) {
        // With no rides selected there is nothing to act on, so the contextual bar is closed
        // instead of showing "0".
        if (selectedCount > 0) {
            getView().setActionModeTitle(String.valueOf(selectedCount));
        } else {
            getView().finishActionMode();
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Any item other than delete returns false, so ActionMode treats it as unhandled. Delete
        // with nothing selected is consumed but does nothing.
        if(item.getItemId() != R.id.menu_delete) return false;

        if (getView().getSelectedCount() > 0) {
            getView().confirmDelete(getView().getSelectedRideIds());
        }
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false cancels creation of the action mode when no view is attached.
        if(!isViewAttached()) {
            return false;
        }
        getView().inflateActionMenu(menu);
        getView().setActionMode(mode);
        getView().setActionModeTitle(String.valueOf(getView().getSelectedCount()));
        getView().updateToolbar();
        return true;
    }


    public void initialize(boolean isCompact) {
        if (!isViewAttached()) return;

        this.isCompact = isCompact;

        // The listener casts the layout manager to LinearLayoutManager, so setupList must install
        // one, or a ClassCastException is thrown on the first scroll.
        RecyclerView.OnScrollListener onScroll = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkLoadMore(dy > 0, recyclerView.getLayoutManager().getChildCount(),
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition(),
                        recyclerView.getLayoutManager().getItemCount());
            }
        };

        getView().setRefreshListener(this);
        getView().setupList(this, onScroll);
        // Resets the filter so that both initial loads are unfiltered and cached.
        filterType = -1;

        if(isCompact) {
            getView().showCompactLayout();
        } else {
            getView().showFullLayout();
        }

        // The first call loads without forcing the server, and the second forces a fetch. Each
        // callback calls setRides on its own, so the list may be set twice.
        loadRides(false);
        loadRides(true);

        // Passes whether any ride is currently active.
        Analytics.getInstance().trackRidesHistoryOpened(isNoActiveRide());
    }

}
