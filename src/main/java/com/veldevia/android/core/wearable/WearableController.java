/*
 * Sends data items to a connected wearable through the Google Play services Data API, holding a
 * request back while the client is disconnected. The held request goes out when the owner calls
 * onGoogleApiClientConnected. A default contact bitmap is decoded once at construction, and
 * destroy recycles it.
 */
package com.veldevia.android.core.wearable;

import android.content.Context;
import android.graphics.Bitmap;

import com.veldevia.android.R;
import unnamed.Logger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import android.graphics.BitmapFactory;

public class WearableController {

    /**
     * Recycled in destroy, so nothing may draw it after that call.
     */
    private final Bitmap defaultDriverImage;
    private GoogleApiClient mGoogleApiClient;
    private Context mContext;
    /**
     * Holds at most one request: a second request sent while disconnected replaces the first.
     */
    private PutDataRequest pendingDataItemRequest;

    public WearableController(Context context, GoogleApiClient googleClient) {
        mGoogleApiClient = googleClient;
        mContext = context;
        defaultDriverImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.contact_default);
    }

    public void destroy() {
        defaultDriverImage.recycle();
    }

    /**
     * Meant to be called once the client has connected; it sends the held request, if any, and
     * then clears it.
     */
    public void onGoogleApiClientConnected() {
        if (pendingDataItemRequest != null) {
            sendDataItemRequest(pendingDataItemRequest);
            pendingDataItemRequest = null;
        }
    }

    private void sendDataItemRequest(PutDataRequest request) {
        // Checked on each send, so a request made while connecting is queued rather than sent.
        if (mGoogleApiClient.isConnected()) {
            Wearable.DataApi.putDataItem(mGoogleApiClient, request)
                    .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                        @Override
                        public void onResult(DataApi.DataItemResult dataItemResult) {
                            // The outcome is only logged; a failed put is not retried here.
                            Logger.d("wearable-dev", "putDataItem status: " + dataItemResult.getStatus().toString());
                        }
                    });
        } else {
            // Kept until the client connects
            pendingDataItemRequest = request;
        }
    }
}
