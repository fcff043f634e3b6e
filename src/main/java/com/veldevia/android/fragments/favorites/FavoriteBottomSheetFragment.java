/*
 * Shows the user's saved favorite addresses in a bottom sheet that opens at a peeked height or
 * fully expanded, and passes the chosen favorite to a parent fragment or the host activity.
 * Favorites are read from PersistentStorage on a background thread, sorted and handed to
 * FavoriteListAdapter, and the peeked height is then recomputed from the row count.
 * Swipe-to-refresh runs a server sync loader, and a success sets a profile flag that switches
 * later deletions from local storage to a server delete loader. Toolbar menu items start action
 * modes for multi-select delete or drag reordering, each setting its own adapter list mode. Adding
 * and editing open address activities whose results are merged back into the adapter data in
 * onActivityResult.
 */
package com.veldevia.android.fragments.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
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

import com.veldevia.android.R;
import com.veldevia.android.activities.order.EditAddressActivity;
import com.veldevia.android.activities.order.SearchAddressActivity;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.helpers.SimpleItemTouchHelperCallback;
import com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.loaders.DeleteFavoriteLoader;
import com.veldevia.android.loaders.GetFavoritesLoader;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.mixpanel.MixpanelUtils;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.FullAddressHolder;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.persistent.PersistentStorage;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.LocalizationManager;
import unnamed.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FavoriteBottomSheetFragment extends BottomSheetFragment implements LoaderManager.LoaderCallbacks<LoaderResponse>, SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener, FavoriteListAdapter.IFavoriteActionsListener {
    /**
     * Used both as a fragment argument key and as an intent extra key for the activities started
     * here.
     */
    private final static String PARAM_PARENT_SCREEN = "PARAM_PARENT_SCREEN";
    /**
     * Key for the reference address in the arguments, and for the address sent to and returned
     * from the address activities.
     */
    private final static String PARAM_GEOCODE = "PARAM_GEOCODE";

    /**
     * Loader ids, which onCreateLoader and onLoadFinished switch on; LOADER_DELETE_FAVORITE is
     * only started once a sync has succeeded.
     */
    private final static int LOADER_GET_FAVORITE = 1;
    private final static int LOADER_DELETE_FAVORITE = 2;

    private RecyclerView mRecyclerList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Toolbar mToolbar;
    FavoriteListAdapter mAdapter;
    /**
     * Pixel height of one divider, read in onActivityCreated so that patchPeekedSize can add one
     * divider per row.
     */
    private int mListDividerHeight;

    /**
     * Screen id taken from the arguments (default 5); it picks row labels and analytics sources
     * and is passed on to the search activity.
     */
    private int mParentScreen;
    /**
     * Address from the arguments; the add flow falls back to it when no valid address is given.
     */
    private Geocode mReferanceAddress;

    private IFavoriteList mActivityCallback;
    /**
     * Created with no RecyclerView attached, so dragging works only while reorder mode has it
     * attached.
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an activity implementing IFavoriteList becomes the callback; otherwise it stays
        // null and selectFavorite tries the parent fragment or logs an error.
        if (context instanceof IFavoriteList) {
            mActivityCallback = (IFavoriteList) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, or no screen key, the parent screen falls back to 5 and the
            // reference address stays null.
            mParentScreen = getArguments().getInt(PARAM_PARENT_SCREEN, 5);
            mReferanceAddress = (Geocode) getArguments().getSerializable(PARAM_GEOCODE);
        } else {
            mParentScreen = 5;
        }

        mToolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        initToolbar(mToolbar);

        // In RTL layouts the expand button is centered vertically. Tapping it expands the sheet,
        // fades in the toolbar and sets list mode 1.
        View btnExpand = getView().findViewById(R.id.img_full_edit);
        if (LocalizationManager.isRTL()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btnExpand.getLayoutParams();
            params.gravity = Gravity.CENTER_VERTICAL;
        }
        btnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandContentView();
                // show toolbar
                mToolbar.setAlpha(0f);
                mToolbar.setVisibility(View.VISIBLE);
                mToolbar.animate().alpha(1.0f).setDuration(200).setInterpolator(new DecelerateInterpolator(1.6f)).start();
                mAdapter.setListMode(1);
            }
        });

        mRecyclerList = (RecyclerView) getView().findViewById(R.id.favorite_list);
        mRecyclerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new FavoriteListAdapter(getContext(), this);
        mRecyclerList.setAdapter(mAdapter);

        // The divider height must be read before initContentSize and fetchFavorites, because both
        // end in patchPeekedSize, which uses it.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1);
        mListDividerHeight = dividerItemDecoration.getDividerHeight();
        mRecyclerList.addItemDecoration(dividerItemDecoration);

        // initContentSize needs mToolbar and mAdapter, so it must follow their setup above.
        initContentSize();
        fetchFavorites();

        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Swipe refresh starts off; onContentViewStateChange turns it on only in state 3.
        mSwipeRefreshLayout.setEnabled(false);

        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(getContext(), mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        // Attaching to null keeps drag reordering off until the reorder action mode attaches the
        // list.
        mItemTouchHelper.attachToRecyclerView(null);
    }

    private void initToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationContentDescription(R.string.Back);
        toolbar.setTitle(R.string.FavoriteList_Title);
        // The toolbar starts hidden and is shown by the expand button, initContentSize or a change
        // to state 3.
        toolbar.setVisibility(View.GONE);

        toolbar.setOnMenuItemClickListener(this);
        toolbar.inflateMenu(R.menu.favorite_list_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Sizes the peeked sheet as action bar height plus one 70dp row and one divider per item,
     * capped at getMaxPeekedHeight. Example: 112px action bar, density 2 (140px rows), 2px
     * dividers, 3 rows gives 112 + 420 + 6 = 538px. A missing actionBarSize attribute gives -1.
     */
    final void patchPeekedSize(int favoritesNo) {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        float mActionBarSize = styledAttributes.getDimension(0, -1);
        styledAttributes.recycle();
        float ROW_HEIGHT_IN_DPI = 70;
        float mRowHeightInPixels = ROW_HEIGHT_IN_DPI * getResources().getDisplayMetrics().density;

        float calculatedHeight = mActionBarSize + mRowHeightInPixels * favoritesNo + favoritesNo * mListDividerHeight;
        float maxHeight = getMaxPeekedHeight();
        if (calculatedHeight < maxHeight) {
            setPeekedContentViewSize(calculatedHeight);
        } else {
            setPeekedContentViewSize(getMaxPeekedHeight());
        }
    }

    @Override
    public View getContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.favorites_sheet, container, false);
    }

    @Override
    protected void finalizeFragment() {
        // popBackStackImmediate removes this fragment at once, with no sheet animation.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    protected void onDimViewClicked() {
        finalizeFragmentAnim();
    }

    /**
     * Closes with an animation only if the sheet first opened peeked; a sheet that opened expanded
     * stays open.
     */
    private void finalizeFragmentAnim() {
        if (isInitialStateWasPeeked()) {
            dismissContentView();
        }
    }

    private void toolbarAnimateDismiss() {
        mToolbar.animate().alpha(0f).setDuration(200).setInterpolator(new DecelerateInterpolator(1.6f)).start();
        mAdapter.setListMode(0);
    }

    /**
     * Always reports the back press as handled. State 2 dismisses the sheet. In state 3 a sheet
     * that opened peeked collapses back and hides its toolbar, while one that opened expanded is
     * removed from the back stack. Any other state does nothing.
     */
    public boolean onBackPressed() {
        if (getState() == 2) {
            dismissContentView();
        } else if (getState() == 3) {
            if (isInitialStateWasPeeked()) {
                peekContentView();
                toolbarAnimateDismiss();
            } else {
                finalizeFragment();
            }
        }
        return true;
    }

    /**
     * An empty selection does nothing. Selected positions become a comma-joined list of external
     * ids. After one successful sync the delete goes to the server through a loader, and the
     * positions ride in the bundle so rows are removed only on success. Otherwise rows are deleted
     * from storage and removed from the list at once.
     */
    private void deleteFavorites(int[] selectedItems) {
        if (selectedItems.length > 0) {
            mask();

            // get external id list
            List<Integer> favoriteList = new ArrayList<>(selectedItems.length);
            for (int i : selectedItems) {
                favoriteList.add(mAdapter.getData().get(i).getExternalId());
            }
            String deletingList = TextUtils.join(",", favoriteList);
            if (AppProfile.getInstance().isSyncFavoriteListOnce()) {
                Bundle bundle = new Bundle();
                bundle.putString("externalId", deletingList);
                bundle.putIntArray("selectedPositions", selectedItems);
                getLoaderManager().restartLoader(LOADER_DELETE_FAVORITE, bundle, this);
            } else {
                PersistentStorage.getInstance().deleteFavorites(deletingList);
                removeFavoritesWithNotify(selectedItems);
                unmask();
            }
        }
    }

    /**
     * Sorts the array in place and removes from the highest position down so lower indices stay
     * valid. Example: {4, 1} becomes {1, 4}; removing 4 and then 1 is correct, while removing 1
     * first would shift the old row 4 to 3.
     */
    private void removeFavoritesWithNotify(int[] selectedPositions) {
        Arrays.sort(selectedPositions);
        for (int i = selectedPositions.length - 1; i >= 0; i--) {
            mAdapter.notifyItemRemoved(selectedPositions[i]);
            mAdapter.getData().remove(selectedPositions[i]);
        }
        mAdapter.clearSelection();
        // Sizes for one more row than the remaining items, as fetchFavorites does.
        patchPeekedSize(mAdapter.getItemCount() + 1);
    }

    private void initContentSize() {
        // A sheet that opens peeked starts at the size for zero rows and grows once fetchFavorites
        // delivers data; otherwise it opens expanded in list mode 1 with the toolbar showing.
        if (isInitialStateWasPeeked()) {
            patchPeekedSize(0);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            mAdapter.setListMode(1);
            expandContentView(0);
        }
    }

    private void fetchFavorites() {
        new AsyncTask<Void, Void, List<FavoriteGeocode>>() {
            @Override
            protected List<FavoriteGeocode> doInBackground(Void... voids) {
                List<FavoriteGeocode> addresses = PersistentStorage.getInstance().getFavorites();
                // Invalid favorites sort after all valid ones, and valid ones sort by ascending
                // type. Example: valid types 2 and 1 plus one invalid entry order as 1, 2,
                // invalid.
                Collections.sort(addresses, new Comparator<FavoriteGeocode>() {
                    @Override
                    public int compare(FavoriteGeocode fav1, FavoriteGeocode fav2) {
                        if (!fav1.isValid() && !fav2.isValid())
                            return 0;
                        else if (!fav1.isValid())
                            return 1;
                        else if (!fav2.isValid())
                            return -1;
                        else
                            return fav1.getType() - fav2.getType();
                    }
                });
                return addresses;
            }

            @Override
            protected void onPostExecute(List<FavoriteGeocode> addresses) {
                // Runs on the main thread, so the adapter and sheet size are updated safely from
                // the loaded list.
                mAdapter.setData(addresses);
                patchPeekedSize(mAdapter.getItemCount() + 1);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onContentViewStateChange(int state) {
        // Only state 3 shows the toolbar and allows swipe refresh. The null check covers a call
        // made before onActivityCreated assigns mToolbar.
        if (state == 3) {
            if (mToolbar != null) {
                mToolbar.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setEnabled(true);
            }
        } else {
            if (mToolbar != null) {
                mToolbar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public void onFavoriteClicked(int position) {
        // The row's label is set from its type and the parent screen before it is used. A valid
        // row is selected and the sheet closes; an invalid one opens the add flow with its own
        // type.
        FavoriteGeocode addr = mAdapter.getData().get(position);
        addr.setAddressType(FavoriteGeocode.getLabel(addr.getType(), mParentScreen));
        if (addr.isValid()) {
            selectFavorite(addr);
            finalizeFragmentAnim();
        } else {
            onAddNewFavoriteClicked(addr, addr.getType());
        }
    }

    private void selectFavorite(FavoriteGeocode favorite) {
        // A parent fragment implementing IFavoriteList takes priority over the activity callback;
        // with neither, the selection is only logged.
        if (getParentFragment() != null && getParentFragment() instanceof IFavoriteList) {
            ((IFavoriteList) getParentFragment()).onFavoriteSelected(favorite);
        } else if (mActivityCallback != null) {
            mActivityCallback.onFavoriteSelected(favorite);
        } else {
            Logger.e("GT/Favorite list", "no receiver for IFavoriteList interface");
        }
    }

    @Override
    public void onFavoriteEditClicked(int position) {
        // Uses the copy from copyAsFavorite, not the list entry, so the list changes only when
        // request 801 returns and updateFavorite replaces the row.
        FavoriteGeocode address = mAdapter.getData().get(position).copyAsFavorite();
        if (address.isValid()) {
            Intent intent = new Intent(getContext(), EditAddressActivity.class);
            intent.putExtra(PARAM_GEOCODE, address);
            intent.putExtra("LOCATION_TYPE", 1);
            intent.putExtra("PARAM_FULL_ADDRESS", new FullAddressHolder());
            intent.putExtra("PARAM_FORCE_SHOW_ADDITIONAL_ADDRESS", false);
            intent.putExtra("PARAM_FAVORITE_FLOW", address.getType());
            intent.putExtra("PARAM_FAVORITE_ID", address.getExternalId());
            startActivityForResult(intent, 801);
        } else {
            onAddNewFavoriteClicked(address, address.getType());
        }
    }

    @Override
    public void onAddNewFavoriteClicked() {
        // The no-argument add uses type 3. onActivityResult appends a type 3 result as a new row
        // instead of replacing one.
        onAddNewFavoriteClicked(mReferanceAddress, 3);
    }

    public void onAddNewFavoriteClicked(Geocode favoriteAddress, int addressType) {
        Intent intent = new Intent(getContext(), SearchAddressActivity.class);
        intent.putExtra("PARAM_TAB_NEARBY", 0);
        // A null or invalid address falls back to the reference address, which may itself be null.
        intent.putExtra(PARAM_GEOCODE, favoriteAddress != null && favoriteAddress.isValid() ? favoriteAddress : mReferanceAddress);
        intent.putExtra("LOCATION_TYPE", 2);
        intent.putExtra("PARAM_FULL_ADDRESS", new FullAddressHolder());
        intent.putExtra("PARAM_ADDRESS_CHANGE_LOOP", false);
        intent.putExtra("PARAM_FAVORITE_FLOW", addressType);
        intent.putExtra(PARAM_PARENT_SCREEN, mParentScreen);
        // Request code 800 sends the result to the add branch of onActivityResult.
        startActivityForResult(intent, 800);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onRefresh() {
        // Swipe is disabled while the sync runs so a second pull cannot restart the loader;
        // onLoadFinished enables it again.
        if (mSwipeRefreshLayout.isEnabled()) {
            mSwipeRefreshLayout.setEnabled(false);
            mSwipeRefreshLayout.setRefreshing(true);
            getLoaderManager().restartLoader(LOADER_GET_FAVORITE, null, this);
        }
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        // Unknown ids return null.
        BaseAsyncTaskLoader loader = null;
        switch (id) {
            case LOADER_GET_FAVORITE:
                loader = new GetFavoritesLoader(getActivity(), Settings.getInstance().getUserPhone(),
                        Settings.getInstance().getPickupScreenConfiguration());
                break;
            case LOADER_DELETE_FAVORITE:
                loader = new DeleteFavoriteLoader(getActivity(), Settings.getInstance().getUserPhone(),
                        args.getString("externalId"), args.getIntArray("selectedPositions"));
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse result) {
        // The loader is destroyed on delivery, so the next restartLoader builds a new one rather
        // than sending this result again.
        getLoaderManager().destroyLoader(loader.getId());
        unmask();
        switch (loader.getId()) {
            case LOADER_GET_FAVORITE:
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
                // A successful sync sets the profile flag, which routes later deletions to the
                // server, and reloads the list from storage. A failure is only logged.
                if (result != null && result.getThrowable() == null) {
                    AppProfile.getInstance().setSyncFavoriteListOnce(true);
                    Logger.d("GT/Favorite list", "sync favorites success");
                    fetchFavorites();
                } else {
                    Logger.d("GT/Favorite list", "sync favorites failed");
                }
                break;

            case LOADER_DELETE_FAVORITE:
                if (result != null && result.getThrowable() == null) {
                    // Positions come back from the loader that carried them, so rows are removed
                    // only after the server confirms.
                    removeFavoritesWithNotify(((DeleteFavoriteLoader) loader).getSelectedPositions());
                } else {
                    // The error dialog is skipped for a null result and for signature errors.
                    if (result != null && !result.isSignatureError()) {
                        DisplayUtils.fragmentDialog(getFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                                getString(R.string.general_pop_up_dialog_body_error), getString(R.string.general_pop_up_dialog_btn_ok), null);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled = false;
        // Both modes disable swipe refresh. Select mode uses list mode 2. Reorder mode uses list
        // mode 3 and attaches the touch helper so rows can be dragged.
        if (menuItem.getItemId() == R.id.menu_select_mode) {
                mSwipeRefreshLayout.setEnabled(false);
                mAdapter.setListMode(2);
                mToolbar.startActionMode(mDeleteMode);
                handled = true;
        } else if (menuItem.getItemId() == R.id.menu_reorder_mode) {
                mSwipeRefreshLayout.setEnabled(false);
                mAdapter.setListMode(3);
                mToolbar.startActionMode(mReorderMode);
                mItemTouchHelper.attachToRecyclerView((RecyclerView) getView().findViewById(R.id.favorite_list));
                handled = true;
        }
        return handled;
    }

    private ActionMode.Callback mDeleteMode = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(R.string.RideHistory_Menu_Select);

            // The delete action is added only when the list has items.
            if (mAdapter.getItemCount() > 0) {
                getActivity().getMenuInflater().inflate(R.menu.action_mode_delete, menu);
            }
            return true; // Return false if nothing is done
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Here you can perform updates to the CAB due to
            // an invalidate() request
            if (!menu.hasVisibleItems() && mAdapter.getItemCount() > 2) {
                getActivity().getMenuInflater().inflate(R.menu.action_mode_hide, menu);
            }

            // Return false if nothing is done
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean handled = false;

            if (item.getItemId() == R.id.menu_delete) {
                    // Deletes whatever positions the adapter holds as selected; the action mode
                    // itself is not finished here.
                    deleteFavorites(mAdapter.getSelectedPositions());
                    handled = true;
            } else {
            }
            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // However delete mode ends, list mode 1 and swipe refresh are restored.
            mSwipeRefreshLayout.setEnabled(true);
            mAdapter.setListMode(1);
        }
    };

    private ActionMode.Callback mReorderMode = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(R.string.FavoriteList_ReorderList);

            if (mAdapter.getItemCount() > 0) {
                getActivity().getMenuInflater().inflate(R.menu.action_mode_done, menu);
            }
            return true; // Return false if nothing is done
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Here you can perform updates to the CAB due to
            // an invalidate() request
            if (!menu.hasVisibleItems() && mAdapter.getItemCount() > 0) {
                getActivity().getMenuInflater().inflate(R.menu.action_mode_done, menu);
            }

            // Return false if nothing is done
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean handled = false;

            // Done finishes the mode and resets directly; onDestroyActionMode repeats the same
            // resets, so any exit leaves dragging detached.
            if (item.getItemId() == R.id.menu_reordering_done) {
                    mode.finish();
                    handled = true;
                    mSwipeRefreshLayout.setEnabled(true);
                    mItemTouchHelper.attachToRecyclerView(null);
                    mAdapter.setListMode(1);
            }
            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mSwipeRefreshLayout.setEnabled(true);
            mItemTouchHelper.attachToRecyclerView(null);
            mAdapter.setListMode(1);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Guards against a result arriving before onActivityCreated has set up the adapter and its
        // data.
        if (mAdapter == null || mAdapter.getData() == null) return;

        if (requestCode == 800) {
            if (resultCode == Activity.RESULT_OK) {
                FavoriteGeocode selectedAddress = (FavoriteGeocode) data.getSerializableExtra(PARAM_GEOCODE);
                sendMixPanelEvent(selectedAddress, false);
                // A type 3 result is appended as a new row. In state 2 with parent screen 1 it is
                // selected and the sheet closes; otherwise the row is inserted, the sheet resized
                // and the list scrolled to it.
                if (selectedAddress.getType() == 3) {
                    mAdapter.getData().add(selectedAddress);

                    if (getState() == 2 && mParentScreen == 1) {
                        selectFavorite(selectedAddress);
                        finalizeFragmentAnim();
                    } else {
                        int pos = mAdapter.getData().size() - 1;
                        mAdapter.notifyItemInserted(pos);
                        patchPeekedSize(mAdapter.getItemCount());
                        mRecyclerList.scrollToPosition(pos + 1);
                    }
                } else {
                    // Other types replace the existing row of that type, and in state 2 they are
                    // also selected and the sheet closed.
                    updateFavorite(selectedAddress);
                    if (getState() == 2) {
                        selectFavorite(selectedAddress);
                        finalizeFragmentAnim();
                    }
                }
            }
        } else if (requestCode == 801) {
            // An edit result only replaces the matching row; it is never selected.
            if (resultCode == Activity.RESULT_OK) {
                FavoriteGeocode selectedAddress = (FavoriteGeocode) data.getSerializableExtra(PARAM_GEOCODE);
                sendMixPanelEvent(selectedAddress, true);
                updateFavorite(selectedAddress);
            }
        }
    }

    /**
     * Non-type-3 entries match by type and the loop goes on, so every row with that type is
     * replaced. Type 3 entries match by external id and stop at the first match. Example: a type 1
     * result replaces each type 1 row.
     */
    private void updateFavorite(FavoriteGeocode selectedAddress) {
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (selectedAddress.getType() != 3
                    && selectedAddress.getType() == mAdapter.getData().get(i).getType()) {
                mAdapter.getData().set(i, selectedAddress);
                mAdapter.notifyItemChanged(i);
            } else if (selectedAddress.getType() == 3
                    && selectedAddress.getExternalId() == mAdapter.getData().get(i).getExternalId()) {
                mAdapter.getData().set(i, selectedAddress);
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    private void sendMixPanelEvent(FavoriteGeocode selectedAddress, boolean isEdit) {
        // The analytics source uses the parent screen in state 2 and screen id 6 in any other
        // state.
        MixPanelNew.Instance().eventAddFavorite(selectedAddress.getTypeName(), isEdit,
                MixpanelUtils.getInstance().getSourceByScreenId(getState() == 2 ? mParentScreen : 6));
    }
}
