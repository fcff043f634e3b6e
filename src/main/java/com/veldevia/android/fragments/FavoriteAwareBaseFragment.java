/*
 * Base fragment that saves a favorite place on the server through a loader and then in local
 * storage. insertOrUpdateFavorite passes the favorite in a Bundle under loader id 5 (insert) or 4
 * (update). onCreateLoader builds the matching loader and shows a progress mask. onLoadFinished
 * stores the returned favorite in PersistentStorage and posts onSaveFavoriteComplete, which
 * subclasses override. A failed response that is not a signature error shows a generic error
 * dialog.
 */
package com.veldevia.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.loaders.InsertFavoriteLoader;
import com.veldevia.android.loaders.UpdateFavoritesLoader;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.FavoritesResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.persistent.PersistentStorage;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;

public class FavoriteAwareBaseFragment extends NoneClickableFragment implements LoaderManager.LoaderCallbacks<LoaderResponse> {

    /**
     * True on Android versions before Honeycomb, where the subclasses add their sheets to the
     * activity's main container instead of their own view.
     */
    protected boolean isPreHoneycomb() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB;
    }

    public void insertOrUpdateFavorite(FavoriteGeocode favorite) {
        Bundle data = new Bundle();
        data.putSerializable("favorite", favorite);
        // 5 inserts a new favorite, 4 updates an existing one
        getLoaderManager().restartLoader(favorite.getExternalId() == 0 ? 5 : 4, data,  this);
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle data) {
        BaseAsyncTaskLoader loader = null;
        // Any id other than 5 or 4 returns a null loader.
        switch (id) {
            case 5:{
                showProgress("FavoriteAwareBaseFragment - mask");
                // The insert loader also gets the pickup screen configuration from Settings, but
                // the update loader does not.
                loader = new InsertFavoriteLoader(getActivity(), Settings.getInstance().getUserPhone(), (FavoriteGeocode) data.getSerializable("favorite"), Settings.getInstance().getPickupScreenConfiguration());
            }break;
            case 4:{
                showProgress("FavoriteAwareBaseFragment - mask");
                loader = new UpdateFavoritesLoader(getActivity(), Settings.getInstance().getUserPhone(), (FavoriteGeocode) data.getSerializable("favorite"));
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse response) {
        // A null response shows neither a result nor a dialog, and a signature error is also
        // passed over silently.
        if (loader.getId() == 5) {
            if (response != null && response.getThrowable() == null) {
                FavoritesResponse results = (FavoritesResponse) response.getData();
                // The insert answers with the whole favorites list, and the newest entry is taken
                // as the one just saved.
                final FavoriteGeocode favGeocode = results.getNewestFavorite();
                PersistentStorage.getInstance().insertOrUpdateFavorite(favGeocode);
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        onSaveFavoriteComplete(favGeocode);
                    }
                });

            } else if (response != null && !response.isSignatureError()) {
                DisplayUtils.fragmentDialog(
                        getFragmentManager(),
                        new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        getString(R.string.general_pop_up_dialog_body_error),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        null
                );
            }
        } else if (loader.getId() == 4) {
            if (response!= null && response.getThrowable()==null) {
                // The update answers with the single saved favorite, not with a list.
                final FavoriteGeocode geocode = (FavoriteGeocode) response.getData();
                PersistentStorage.getInstance().updateFavorite(geocode);
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        onSaveFavoriteComplete(geocode);
                    }
                });
            } else if (response != null && !response.isSignatureError()) {
                DisplayUtils.fragmentDialog(
                        getFragmentManager(),
                        new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        getString(R.string.general_pop_up_dialog_body_error),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        null
                );
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }

    /**
     * The default does nothing. It runs only after the favorite has been written to
     * PersistentStorage.
     */
    protected void onSaveFavoriteComplete(FavoriteGeocode favorite){
        // override
    }

}
