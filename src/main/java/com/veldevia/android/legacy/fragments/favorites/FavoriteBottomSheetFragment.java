/*
 * Shows the user's saved favorite addresses in a bottom sheet that can expand to full screen, and
 * lets the user pick one, add, edit, delete or reorder entries. The list is read from the local
 * FavoritesRepository on a background task and handed to FavoriteListAdapter. Pull-to-refresh runs
 * a loader that syncs with the server and then re-reads the repository. Deletions go through a
 * delete loader when sync is enabled, or straight to the repository when it is not. Picking,
 * adding and editing go through SearchAddressActivity or EditAddressActivity, whose results come
 * back in onActivityResult. A chosen favorite is passed to a DivisionListener: the parent fragment
 * if it is one, otherwise the listener taken from the host activity.
 */
package com.veldevia.android.legacy.fragments.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.activities.order.EditAddressActivity;
import com.veldevia.android.legacy.activities.order.SearchAddressActivity;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.helpers.SimpleItemTouchHelperCallback;
import com.veldevia.android.legacy.loaders.DeleteFavoriteLoader;
import com.veldevia.android.legacy.loaders.GetFavoritesLoader;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.FullAddressHolder;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.settings.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ActivityNavigator;
import unnamed.DialogHelper;
import unnamed.DivisionListener;
import unnamed.FavoriteListHost;
import unnamed.FavoritesRepository;
import unnamed.ListenerProvider;
import unnamed.LayoutUtils;
import unnamed.LoaderResult;
import unnamed.Logger;

public class FavoriteBottomSheetFragment extends BottomSheetFragment implements FavoriteListAdapter.ItemActionListener
        , SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener, LoaderManager.LoaderCallbacks<LoaderResult> {

    private static final String TAG = "GT/Favorite list";
    /**
     * Used both as the fragment argument key and as the Intent extra key for geocodes sent to and
     * received from the address activities.
     */
    private static final String PARAM_GEOCODE = "PARAM_GEOCODE";
    private static final String PARAM_PARENT_SCREEN = "PARAM_PARENT_SCREEN";

    /**
     * Loader ids; onCreateLoader and onLoadFinished switch on them.
     */
    private static final int LOADER_GET_FAVORITES = 1;
    /**
     * Bundle keys that carry the comma-joined favorite ids and the selected adapter positions into
     * the delete loader.
     */
    private static final String KEY_EXTERNAL_ID = "externalId";
    private static final String KEY_SELECTED_POSITIONS = "selectedPositions";
    private static final int LOADER_DELETE_FAVORITES = 2;

    public RecyclerView recyclerView;
    public FavoriteListAdapter adapter;
    public Toolbar toolbar;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Created detached from the list; it is attached only while reorder mode is active, so rows
     * can be dragged only in that mode.
     */
    public ItemTouchHelper itemTouchHelper;
    /**
     * Fallback geocode from the fragment arguments; openSearch sends it when the geocode it is
     * given is null or invalid.
     */
    public Geocode geocode;
    public int parentScreen;
    /**
     * Pixel height of one divider, read from the decoration in onActivityCreated and used by
     * setSheetHeight.
     */
    public int dividerHeight;
    /**
     * Receiver used by notifyGeocodeSelected when the parent fragment is not a DivisionListener;
     * it is set in onAttach.
     */
    public DivisionListener favoriteListListener;

    /**
     * Reads the favorites from the repository on the thread pool executor and applies them to the
     * adapter on the main thread in onPostExecute.
     */
    public final void loadFavorites() {
        new AsyncTask<Void, Void, List<FavoriteGeocode>>() {
            @Override
            public List<FavoriteGeocode> doInBackground(Void[] params) {
                return FavoritesRepository.getInstance().getFavorites();
            }

            @Override
            public void onPostExecute(List<FavoriteGeocode> favorites) {
                adapter.setFavorites(favorites);
                // The sheet is resized to fit the rows only in full screen; otherwise its height
                // is left as it is.
                if (isFullScreen())
                    setSheetHeight(adapter.getItemCount());
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onSheetHidden() {
        restoreSheet();
    }

    /**
     * Only a full-screen sheet is returned to its default state; calling this otherwise does
     * nothing.
     */
    public final void restoreSheet() {
        if (isFullScreen()) {
            restoreDefaultState();
        }
    }

    /**
     * In full screen, a count of 0 shrinks the sheet to just the toolbar margin. Otherwise the
     * toolbar is shown, the adapter goes to mode 1 and the sheet is expanded.
     */
    public final void showFavorites() {
        if (isFullScreen()) {
            setSheetHeight(0);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            adapter.setMode(1);
            expandSheet(0L);
        }
    }

    /**
     * In SHEET_SHOWN it restores the default state. In state 3 it leaves full screen and fades the
     * toolbar, or asks to close if the sheet is not full screen. It always returns true, so the
     * press is consumed even when neither branch runs.
     */
    public boolean onBackPressed() {
        if(getSheetState() == SHEET_SHOWN)
            restoreDefaultState();
        else if(getSheetState() == 3){
            if (isFullScreen()) {
                exitFullScreen();
                hideToolbar();
            } else {
                onCloseRequested();
            }
        }
        return true;
    }

    /**
     * Fades the toolbar out over 200 ms but leaves it VISIBLE. onSheetStateChanged is what sets it
     * to GONE.
     */
    public final void hideToolbar() {
        toolbar.animate().alpha(0.0f).setDuration(200).setInterpolator(new DecelerateInterpolator(1.6f)).start();
        adapter.setMode(0);
    }

    @Override
    public void onAddClick() {
        // Passes 3 as the flow value; onActivityResult treats a returned favorite of type 3 as a
        // new entry to append.
        openSearch(geocode, 3);
    }

    @Override
    public void onSheetStateChanged(int newState) {
        // The toolbar and pull-to-refresh are available only in state 3. The null check covers
        // calls made before onActivityCreated has found the toolbar.
        if (newState == 3) {
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
                refreshLayout.setEnabled(true);
            }
        } else {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
                refreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Sizes the sheet for count rows, plus the action bar height, clamped to the maximum sheet
     * height. Example: at density 2 with a 112 px action bar and 2 px dividers, 3 rows give 70*2*3
     * + 112 + 2*3 = 538 px.
     */
    public final void setSheetHeight(int count) {
        // The TypedArray is recycled right after reading, as the platform requires. If the
        // attribute is missing, the margin falls back to -1.
        TypedArray attrsTA = getContext().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        float margin = attrsTA.getDimension(0, -1);
        attrsTA.recycle();
        // List height is the sum of all rows, default toolbar height and divider decoration height
        float expectedHeight = 70 * getResources().getDisplayMetrics().density * count + margin + dividerHeight * count;
        if (expectedHeight < getMaxSheetHeight()) {
            setSheetContentHeight(expectedHeight);
        } else {
            setSheetContentHeight(getMaxSheetHeight());
        }
    }

    @Override
    public void onCloseRequested() {
        ActivityNavigator.close(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments or no parent-screen entry, parentScreen defaults to 5, and geocode
            // stays null when it is not passed.
            parentScreen = getArguments().getInt(PARAM_PARENT_SCREEN, 5);
            geocode = (Geocode) getArguments().getSerializable(PARAM_GEOCODE);
        } else {
            parentScreen = 5;
        }

        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        // setupToolbar leaves the toolbar GONE until the sheet state or the edit button shows it.
        setupToolbar(toolbar);

        View editButton = getView().findViewById(R.id.img_full_edit);
        if (LayoutUtils.isTablet())
            ((FrameLayout.LayoutParams) editButton.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

        // The edit button switches to full screen and fades the toolbar in from alpha 0 over 200
        // ms, the reverse of hideToolbar, then puts the adapter in mode 1.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterFullScreen();
                toolbar.setAlpha(0.0f);
                toolbar.setVisibility(View.VISIBLE);
                toolbar.animate().alpha(1.0f).setDuration(200).setInterpolator(new DecelerateInterpolator(1.6f)).start();
                adapter.setMode(1);
            }
        });

        recyclerView = (RecyclerView) getView().findViewById(R.id.favorite_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
        // The adapter must exist before showFavorites and loadFavorites run below, since both use
        // it.
        adapter = new FavoriteListAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayout.VERTICAL);
        // The divider height is stored so setSheetHeight can add one divider per row.
        dividerHeight = dividerItemDecoration.getDividerHeight();
        recyclerView.addItemDecoration(dividerItemDecoration);

        showFavorites();
        loadFavorites();

        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled; onSheetStateChanged enables it once the sheet reaches
        // state 3.
        refreshLayout.setEnabled(false);

        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(getContext(), adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before the list is built, or while it has no data, are dropped.
        if (adapter == null || adapter.getFavorites() == null) {
            return;
        }
        switch (requestCode) {
            // Result of openSearch. A favorite of type 3 is new and is appended. Any other type
            // replaces an existing entry through updateFavorite. A missing or wrong-typed extra is
            // caught and ignored.
            case 800:
                if (resultCode == Activity.RESULT_OK) {
                    FavoriteGeocode favorite = null;
                    try {
                        favorite = (FavoriteGeocode) data.getSerializableExtra(PARAM_GEOCODE);
                    } catch (Exception e) { // No usable geocode in the result
                    }
                    if (favorite != null) {
                        // New favorite: add it to the list
                        if (favorite.getFavoriteType() == 3) {
                            adapter.getFavorites().add(favorite);
                            // When the sheet is only shown and the parent screen is 1, the new
                            // favorite is selected at once and the sheet is restored instead of
                            // being inserted visibly.
                            if (getSheetState() == SHEET_SHOWN && parentScreen == 1) {
                                notifyGeocodeSelected(favorite);
                                restoreSheet();
                            } else {
                                int position = adapter.getFavorites().size() - 1;
                                adapter.notifyItemInserted(position);
                                // Resizes the sheet for the new row count before scrolling to the
                                // end.
                                setSheetHeight(adapter.getItemCount());
                                recyclerView.scrollToPosition(position + 1);
                            }
                            // Existing favorite: update it in the list
                        } else {
                            updateFavorite(favorite);
                            if (getSheetState() == SHEET_SHOWN) {
                                notifyGeocodeSelected(favorite);
                                restoreSheet();
                            }
                        }
                    }
                }
                break;
            // Result of onEditClick: the edited favorite replaces its entry in the list.
            case 801:
                if (resultCode == Activity.RESULT_OK) {
                    FavoriteGeocode favorite = (FavoriteGeocode) data.getSerializableExtra(PARAM_GEOCODE);
                    updateFavorite(favorite);
                }
                break;
        }
    }

    /**
     * Favorites of a type other than 3 replace every entry of the same type, since that branch has
     * no break. Type 3 favorites replace only the first entry with the same favorite id.
     */
    public final void updateFavorite(FavoriteGeocode favorite) {
        for (int i = 0; i < adapter.getFavorites().size(); i++) {
            if (favorite.getFavoriteType() != 3
                    && favorite.getFavoriteType() == adapter.getFavorites().get(i).getFavoriteType()) {
                adapter.getFavorites().set(i, favorite);
                adapter.notifyItemChanged(i);
            } else if (favorite.getFavoriteType() == 3
                    && favorite.getFavoriteId() == adapter.getFavorites().get(i).getFavoriteId()) {
                adapter.getFavorites().set(i, favorite);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken from the context only once. If the provider is not also a
        // DivisionListener, the cast throws.
        if (favoriteListListener == null) {
            if (context instanceof ListenerProvider) {
                FavoriteListHost provider = ((ListenerProvider) context).getListener();
                if (provider != null) {
                    favoriteListListener = (DivisionListener) provider;
                }
            }
        }
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_GET_FAVORITES:
                // The sync loader gets the user token and search configuration from Settings; the
                // delete loader also gets the ids and positions from args.
                return new GetFavoritesLoader(getActivity(), Settings.getInstance().getUserToken(), Settings.getInstance().getSearchConfiguration());
            case LOADER_DELETE_FAVORITES:
                return new DeleteFavoriteLoader(getActivity(), Settings.getInstance().getUserToken()
                        , args.getString(KEY_EXTERNAL_ID), args.getIntArray(KEY_SELECTED_POSITIONS));
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result) {
        // The finished loader is destroyed, so the next restartLoader with the same id builds a
        // new one.
        getLoaderManager().destroyLoader(loader.getId());
        hideLoading();

        switch (loader.getId()) {
            case LOADER_GET_FAVORITES:
                // Ends the refresh spinner and re-enables the gesture that onRefresh turned off.
                // On success, the sync is flagged and the list is reloaded from the repository.
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);

                if (result != null && result.getError() == null) { // return null if no error
                    AppConfig.getInstance().setFavoritesSynced(true);
                    Logger.debug(TAG, "sync favorites success");
                    loadFavorites();
                } else {
                    Logger.debug(TAG, "sync favorites failed");
                }
                break;
            case LOADER_DELETE_FAVORITES:
                if (result != null && result.getError() == null) { // return null if no error
                    // Rows are removed only after the server delete succeeds, using the positions
                    // the loader was created with. An error is shown in a dialog unless the result
                    // marks it as already handled.
                    removeItems(((DeleteFavoriteLoader) loader).getFavoriteIds());
                } else if (result != null && !result.isErrorHandled()) {
                    DialogHelper.showDialog(getFragmentManager()
                            , new Handler()
                            , getString(R.string.general_pop_up_dialog_title_notice)
                            , getString(R.string.general_pop_up_dialog_body_error)
                            , getString(R.string.general_pop_up_dialog_btn_ok), null
                            , (LegacyBaseMapActivity) getActivity());
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult> loader) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Both modes turn off pull-to-refresh and switch the adapter mode. Each action-mode
        // callback restores refresh and mode 1 when it ends. Reorder mode also attaches the touch
        // helper so rows can be dragged.
        if (item.getItemId() == R.id.menu_select_mode) {
                refreshLayout.setEnabled(false);
                adapter.setMode(2);
                toolbar.startActionMode(selectModeCallback);
                return true;
        } else if (item.getItemId() == R.id.menu_reorder_mode) {
                refreshLayout.setEnabled(false);
                adapter.setMode(3);
                toolbar.startActionMode(reorderModeCallback);
                itemTouchHelper.attachToRecyclerView((RecyclerView) getView().findViewById(R.id.favorite_list));
                return true;
        } else {
                return false;
        }
    }

    @Override
    public void onRefresh() {
        // The enabled check keeps a second refresh from starting while a sync is running, because
        // the layout stays disabled until onLoadFinished.
        if (refreshLayout.isEnabled()) {
            refreshLayout.setEnabled(false);
            refreshLayout.setRefreshing(true);
            getLoaderManager().restartLoader(LOADER_GET_FAVORITES, null, this);
        }
    }

    //Select mode of the toolbar
    public ActionMode.Callback selectModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(R.string.RideHistory_Menu_Select);
            // The delete action is added only when the list has rows.
            if (adapter.getItemCount() > 0)
                getActivity().getMenuInflater().inflate(R.menu.action_mode_delete, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (!menu.hasVisibleItems() && adapter.getItemCount() > 2) {
                getActivity().getMenuInflater().inflate(R.menu.action_mode_hide, menu);
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_delete) {
                // The selected positions from the adapter drive both the ids sent for deletion and
                // the rows removed afterwards.
                deleteFavorites(adapter.getSelectedPositions());
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however select mode ends, so refresh and mode 1 always come back.
            refreshLayout.setEnabled(true);
            adapter.setMode(1);
        }
    };

    //Reorder mode of the toolbar
    public ActionMode.Callback reorderModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(R.string.FavoriteList_ReorderList);
            if (adapter.getItemCount() > 0)
                getActivity().getMenuInflater().inflate(R.menu.action_mode_done, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (!menu.hasVisibleItems() && adapter.getItemCount() > 0) {
                getActivity().getMenuInflater().inflate(R.menu.action_mode_done, menu);
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The done action finishes the mode and detaches the drag helper. onDestroyActionMode
            // repeats these resets, so they also happen when the mode is closed another way.
            if (item.getItemId() == R.id.menu_reordering_done) {
                mode.finish();
                refreshLayout.setEnabled(true);
                itemTouchHelper.attachToRecyclerView(null);
                adapter.setMode(1);
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            refreshLayout.setEnabled(true);
            itemTouchHelper.attachToRecyclerView(null);
            adapter.setMode(1);
        }
    };

    /**
     * Does nothing for an empty selection. Ids are read from the adapter at each position and
     * joined with commas, for example positions {0, 2} with ids 12 and 7 give "12,7".
     */
    public final void deleteFavorites(int[] positions) {
        if (positions.length > 0) {
            showLoading("deleteFavorites");
            List<String> favoriteIds = new ArrayList<>(positions.length);
            for (int position : positions) {
                favoriteIds.add(String.valueOf(adapter.getFavorites().get(position).getFavoriteId()));
            }

            String param = TextUtils.join(",", favoriteIds);

            // With sync enabled, deletion and row removal wait for the loader. Otherwise the
            // repository is updated and the rows are removed right away.
            if (AppConfig.getInstance().isFavoritesSyncEnabled()) {
                Bundle args = new Bundle();
                args.putString(KEY_EXTERNAL_ID, param);
                args.putIntArray(KEY_SELECTED_POSITIONS, positions);
                getLoaderManager().restartLoader(LOADER_DELETE_FAVORITES, args, this);
            } else {
                FavoritesRepository.getInstance().deleteFavorites(param);
                removeItems(positions);
                hideLoading();
            }
        }
    }

    /**
     * Sorting and then removing from the highest position down keeps the lower positions valid.
     * For example, {4, 1, 2} is removed as 4, then 2, then 1.
     */
    public final void removeItems(int[] positions) {
        Arrays.sort(positions);
        for (int i = positions.length - 1; i >= 0; i--) {
            adapter.notifyItemRemoved(positions[i]);
            adapter.getFavorites().remove(positions[i]);
        }
        adapter.clearSelection();
        // Afterwards the selection is cleared and the sheet is resized.
        setSheetHeight(adapter.getItemCount() + 1);
    }

    public final void setupToolbar(Toolbar toolbar) {
        // The back arrow routes through onBackPressed, so it behaves like the system back key.
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getContext(), R.drawable.abc_ic_ab_back_material_private));
        toolbar.setNavigationContentDescription(R.string.Back);
        toolbar.setTitle(R.string.FavoriteList_Title);
        toolbar.setVisibility(View.GONE);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.inflateMenu(R.menu.favorite_list_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void notifyGeocodeSelected(FavoriteGeocode favoriteGeocode) {
        // The parent fragment takes priority over the listener from the activity. If neither
        // exists, the selection is only logged.
        if (getParentFragment() != null && getParentFragment() instanceof DivisionListener) {
            ((DivisionListener) getParentFragment()).onFavoriteSelected(favoriteGeocode);
        } else if (favoriteListListener != null) {
            favoriteListListener.onFavoriteSelected(favoriteGeocode);
        } else {
            Logger.error(TAG, "no receiver for IFavoriteList interface");
        }
    }

    @Override
    public View createContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.favorites_sheet, container, false);
    }

    @Override
    public void onEditClick(int position) {
        // Edits work on a clone. The list entry changes only when result 801 comes back, and an
        // invalid favorite is sent to search instead.
        FavoriteGeocode geocode = adapter.getFavorites().get(position).clone();
        if (geocode.isValid()) {
            Intent intent = new Intent(getContext(), EditAddressActivity.class);
            intent.putExtra(PARAM_GEOCODE, geocode);
            intent.putExtra("LOCATION_TYPE", 1);
            intent.putExtra("PARAM_FULL_ADDRESS", new FullAddressHolder());
            intent.putExtra("PARAM_FORCE_SHOW_ADDITIONAL_ADDRESS", false);
            intent.putExtra("PARAM_FAVORITE_FLOW", geocode.getFavoriteType());
            intent.putExtra("PARAM_FAVORITE_ID", geocode.getFavoriteId());
            startActivityForResult(intent, 801);
        } else {
            openSearch(geocode, geocode.getFavoriteType());
        }
    }

    @Override
    public void onItemClick(int position) {
        FavoriteGeocode geocode = adapter.getFavorites().get(position);
        // The source is set on the list item itself, from its type and the parent screen, before
        // it is sent on or opened in search.
        geocode.setSource(FavoriteGeocode.resolveSource(geocode.getFavoriteType(), parentScreen));
        if (geocode.isValid()) {
            notifyGeocodeSelected(geocode);
            restoreSheet();
        } else {
            openSearch(geocode, geocode.getFavoriteType());
        }
    }

    /**
     * The second parameter receives a favorite type from its callers: 3 from onAddClick and
     * getFavoriteType() from the others. It is sent as the favorite-flow extra.
     */
    public void openSearch(Geocode geocode, int favoriteId) {
        // A FavoriteGeocode passed in gets a new empty FavoriteGeocode set as its original; the
        // caller's object is changed here.
        if (geocode instanceof FavoriteGeocode) {
            ((FavoriteGeocode) geocode).setOriginal(new FavoriteGeocode());
        }

        Intent intent = new Intent(getContext(), SearchAddressActivity.class);
        intent.putExtra("PARAM_TAB_NEARBY", 0);
        intent.putExtra(PARAM_GEOCODE, geocode != null && geocode.isValid() ? geocode : this.geocode);
        intent.putExtra("LOCATION_TYPE", 2);
        intent.putExtra("PARAM_FULL_ADDRESS", new FullAddressHolder());
        intent.putExtra("PARAM_ADDRESS_CHANGE_LOOP", false);
        intent.putExtra("PARAM_FAVORITE_FLOW", favoriteId);
        intent.putExtra(PARAM_PARENT_SCREEN, parentScreen);

        // The result comes back as request 800 in onActivityResult.
        startActivityForResult(intent, 800);
    }

    @Override
    public void onDragStart(RecyclerView.ViewHolder viewHolder) {
        // Drags work only while the helper is attached, which happens in reorder mode.
        itemTouchHelper.startDrag(viewHolder);
    }
}
