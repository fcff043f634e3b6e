/*
 * Runs on the UI thread and routes one pickup-area result to the fragment according to its runtime
 * type: divisions results, mandatory pickup areas or a suggested pickup area. Results of any other
 * type are ignored.
 */
package com.veldevia.android.legacy.fragments.pickup;

import com.veldevia.android.useCases.ServerUseCase;

import unnamed.DivisionsResult;
import unnamed.DivisionsReceivedEvent;
import unnamed.MandatoryAreaResult;
import unnamed.PickupAreaResult;
import unnamed.EventBus;
import unnamed.SuggestedAreaResult;

public class ResultDispatcher implements Runnable {

    public final PickupAreaResult result;
    public final ResultCallback cb;

    public ResultDispatcher(ResultCallback callback,
                     PickupAreaResult result) {
        this.cb = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (result instanceof DivisionsResult) {
            // DivisionsReceivedEvent is posted for every divisions result, whether it succeeded or
            // not.
            EventBus.getBus().post(new DivisionsReceivedEvent());

            // Only SUCCEED applies the response; any other status shows the empty division state.
            if (((DivisionsResult) result).status == ServerUseCase.ResponseStatus.SUCCEED) {
                MapDivisionPickerFragment.applyResponseTo(cb.fragment, ((DivisionsResult) result).getResponse());
            } else {
                // handle error
                MapDivisionPickerFragment.showEmptyDivisionsOn(cb.fragment);
            }
        } else if (result instanceof MandatoryAreaResult) {
            MapDivisionPickerFragment.applyPickupAreasTo(cb.fragment, ((MandatoryAreaResult) result).getAreaList());
        } else if (result instanceof SuggestedAreaResult) {
            // The request-time location and geocode are forwarded, and the callback's autoSelect
            // flag is passed as selectTab.
            MapDivisionPickerFragment.applySuggestedAreaTo(cb.fragment, ((SuggestedAreaResult) result).getResponse(),
                    cb.location,
                    cb.geocode,
                    cb.autoSelect);
        }
    }
}
