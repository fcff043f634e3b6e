/*
 * Reconciles the user's favourite places with the server in the background, and picks the
 * direction from the local list. When at least one local entry is valid, those entries are
 * uploaded and the list the server returns replaces local storage; otherwise the server's list is
 * downloaded into storage. Whichever call ran supplies the HTTP code and throwable of the returned
 * LoaderResponse, and the Bundle params are not used.
 */
package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.persistent.PersistentStorage;
import unnamed.Logger;

import java.util.ArrayList;
import java.util.List;

public class SyncFavoritesTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    private String phone;

    private List<Geocode> favorites;

    public SyncFavoritesTask(String phone, List<Geocode> favorites) {
        this.phone = phone;
        this.favorites = favorites;
    }

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi mServerApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();
        List<Geocode> tempFavorites = new ArrayList<>();
        // Only valid entries take part: of three favourites with one invalid, two are uploaded; if
        // all are invalid, the download branch runs instead.
        for (Geocode geocode : favorites) {
            if (geocode.isValid()) {
                tempFavorites.add(geocode);
            }
        }
        if (tempFavorites.size() > 0) {
            Logger.d("GT/SyncFavoritesTask", "sync client to server favorites");
            BaseResponse<Object> data = mServerApi.insertFavorites(phone, tempFavorites);
            if (data != null && data.getThrowable() == null) {
                // The insert reply body is treated as the server's full favourites list, and
                // storage is updated only when the call reported no throwable.
                PersistentStorage.getInstance().syncFavorites((List<Geocode>) data.getBody());
            }
            response.setHttpCode(data.getHttpCode());
            response.setThrowable(data.getThrowable());

        } else {
            Logger.d("GT/SyncFavoritesTask", "sync server to client favorites");
            BaseResponse<List<Geocode>> data = mServerApi.getFavorites(phone);
            if (data != null && data.getThrowable() == null) {
                PersistentStorage.getInstance().syncFavorites(data.getBody());
            }
            response.setHttpCode(data.getHttpCode());
            response.setThrowable(data.getThrowable());
        }
        return response;
    }
}
