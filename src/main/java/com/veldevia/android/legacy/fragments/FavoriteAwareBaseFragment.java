/*
 * Saves a favorite address through a loader, inserting it when its id is 0 and updating it
 * otherwise. The favorite travels to the loader in a Bundle, and the numeric loader id (5 for
 * insert, 4 for update) picks the loader to create and the handling of its result. On success, the
 * shared FavoritesRepository is updated. Then onFavoriteSaved, an empty hook for subclasses, is
 * called in a later Handler post. A failed result shows a generic error dialog.
 */
package com.veldevia.android.legacy.fragments;

import android.os.Bundle;
import android.os.Handler;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.loaders.InsertFavoriteLoader;
import com.veldevia.android.legacy.loaders.UpdateFavoritesLoader;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.UserFavouritesList;
import com.veldevia.android.legacy.settings.Settings;

import unnamed.DialogHelper;
import unnamed.FavoritesRepository;
import unnamed.LoaderResult;

public class FavoriteAwareBaseFragment extends NoneClickableFragment implements LoaderManager.LoaderCallbacks<LoaderResult> {

    /**
     * Runs after the repository has been updated, in a separate message posted after
     * onLoadFinished returns.
     */
    public void onFavoriteSaved(FavoriteGeocode favorite) {

    }

    public void saveFavorite(final FavoriteGeocode favorite) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("favorite", favorite);
        // loader 5 inserts a new favorite, loader 4 updates an existing one
        getLoaderManager().restartLoader(favorite.getId() == 0 ? 5 : 4, bundle, this);
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle bundle) {
        switch (id) {
            case 4:
                onLoaderCreated("UPDATE_FAVORITE_ADDRESS_LOADER_ID");
                // The user token and the favorite are read when the loader is created, not when it
                // finishes.
                return new UpdateFavoritesLoader(getActivity(), Settings.getInstance().getUserToken(), (FavoriteGeocode) bundle.getSerializable("favorite"));
            case 5:
                onLoaderCreated("INSERT_FAVORITE_ADDRESS_LOADER_ID");
                return new InsertFavoriteLoader(getActivity(),
                        Settings.getInstance().getUserToken(),
                        (FavoriteGeocode) bundle.getSerializable("favorite"),
                        Settings.getInstance().getSearchConfiguration());
            default:
                // Only ids 4 and 5 produce a loader.
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result) {
        if (loader.getId() == 5) {
            // Success means a non-null result with no error. The dialog appears only for a
            // non-null result that reports no success, so a null result does nothing.
            if (result != null && result.getError() == null) {
                // The insert loader returns the whole favorites list, and the new favorite is
                // taken as its last entry.
                final FavoriteGeocode favorite = ((UserFavouritesList) result.getData()).getLastFavorite();
                FavoritesRepository.getInstance().add(favorite);
                // The hook is posted rather than called, so it runs after the loader callback has
                // returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        onFavoriteSaved(favorite);
                    }
                });
            } else if (result != null && !result.isSuccess()) {
                // The cast requires the host activity to be a LegacyBaseMapActivity.
                DialogHelper.showDialog(getFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), getString(R.string.general_pop_up_dialog_body_error), getString(R.string.general_pop_up_dialog_btn_ok), null, (LegacyBaseMapActivity) getActivity());
            }
        } else if (loader.getId() == 4) {
            if (result != null && result.getError() == null) {
                // The update loader returns the saved favorite itself rather than a list.
                final FavoriteGeocode favorite = (FavoriteGeocode) result.getData();
                FavoritesRepository.getInstance().update(favorite);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        onFavoriteSaved(favorite);
                    }
                });
            } else if (result != null && !result.isSuccess()) {
                DialogHelper.showDialog(getFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), getString(R.string.general_pop_up_dialog_body_error), getString(R.string.general_pop_up_dialog_btn_ok), null, (LegacyBaseMapActivity) getActivity()
                );
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult> loader) {

    }
}
