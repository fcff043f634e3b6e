/*
 * Asks the server for a fixed price for a ride. The constructor flattens the Ride's pickup,
 * destination, schedule time, division and business flag into primitive fields, so the background
 * request only reads stored values. The returned FixPriceEntity is stamped with the division id it
 * was requested for, so a price can be matched to its division.
 */
package com.veldevia.android.loaders;

import android.content.Context;
import android.text.TextUtils;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.FixPriceEntity;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.utils.TimeUtils;

public class BaseFixedChargeLoader extends BaseAsyncTaskLoader {

    private double originLat;
    private double originLon;
    private double destLat;
    private double destLon;
    private String originalPostalCode;
    private String destPostalCode;
    private long scheduledAt;
    private IServerApi mServerApi;
    private String phone;
    private int divisionId;
    private boolean corporate;
    private String referrer;

    public BaseFixedChargeLoader(Context context, String phone, Ride ride) {
        super(context);
        this.phone = phone;

        originLat = ride.getPickupLocation().getLatitude();
        originLon = ride.getPickupLocation().getLongitude();

        // When the division has the destination disabled, the pickup point is reused as the
        // destination. For example, a pickup at (32.1, 34.8) yields destLat 32.1 and destLon 34.8.
        if (ride.getRideDivision().hasDisabledDestination()) {
            destLat = ride.getPickupLocation().getLatitude();
            destLon = ride.getPickupLocation().getLongitude();
            // An empty or null zip leaves destPostalCode null rather than an empty string; the
            // same holds for originalPostalCode below.
            if (!TextUtils.isEmpty(ride.getPickupLocation().getZip())) {
                destPostalCode = ride.getPickupLocation().getZip();
            }
        } else {
            destLat = ride.getDestinationLocation().getLatitude();
            destLon = ride.getDestinationLocation().getLongitude();
            if (!TextUtils.isEmpty(ride.getDestinationLocation().getZip())) {
                destPostalCode = ride.getDestinationLocation().getZip();
            }
        }
        if (!TextUtils.isEmpty(ride.getPickupLocation().getZip())) {
            originalPostalCode = ride.getPickupLocation().getZip();
        }

        // The timestamp is in whole seconds, so a scheduled date of 1,700,000,000,500 ms becomes
        // 1,700,000,000. Without a schedule, the current time from TimeUtils.getCalendar is used,
        // so an unscheduled ride is priced for now.
        scheduledAt = ((ride.getScheduleAtDate() != null)) ? ride.getScheduleAtDate().getTime() / 1000 : TimeUtils.getCalendar().getTimeInMillis() / 1000;

        divisionId = ride.getRideDivision().getId();

        corporate = ride.isBusiness();

        referrer = ride.getReferrer();

        mServerApi = new ServerApi();
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<FixPriceEntity> response = mServerApi
                .baseFixedCharge(phone, originLat, originLon, destLat, destLon, scheduledAt, divisionId, corporate, originalPostalCode, destPostalCode, referrer);
        // The division id is set only when a body came back; a reply without a body leaves the
        // data null.
        if (response != null && response.getBody() != null) {
            response.getBody().setDivisionId(divisionId);
        }
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());

        return loaderResponse;
    }

}
