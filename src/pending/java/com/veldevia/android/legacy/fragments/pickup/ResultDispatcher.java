package com.veldevia.android.legacy.fragments.pickup;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.AvailableDivisionsResult;
import unnamed.DivisionAreasLoadedEvent;
import unnamed.MandatoryPickupAreasResult;
import unnamed.PickupDivisionsResult;
import unnamed.EventBus;
import unnamed.SuggestedPickupAreaResult;

/**
 * Routes each result type to the matching fragment entry point. Types it does not know are
 * ignored.
 */
public class ResultDispatcher implements Runnable {

    public final PickupDivisionsResult result;
    public final ResultCallback cb;

    public ResultDispatcher(ResultCallback callback,
                     PickupDivisionsResult result) {
        this.cb = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (result instanceof AvailableDivisionsResult) {
            // Posted for every divisions result, success or failure, before the fragment is
            // updated.
            EventBus.getBus().post(new DivisionAreasLoadedEvent());

            if (((AvailableDivisionsResult) result).status == ServerUseCase.ResponseStatus.SUCCEED) {
                MapDivisionPickerFragment.applyResponseTo(cb.fragment, ((AvailableDivisionsResult) result).getResponse());
            } else {
                // handle error
                MapDivisionPickerFragment.showEmptyDivisionsOn(cb.fragment);
            }
        } else if (result instanceof MandatoryPickupAreasResult) {
            MapDivisionPickerFragment.applyPickupAreasTo(cb.fragment, ((MandatoryPickupAreasResult) result).getPickupAreas());
        } else if (result instanceof SuggestedPickupAreaResult) {
            MapDivisionPickerFragment.applySuggestedAreaTo(cb.fragment, ((SuggestedPickupAreaResult) result).getResponse(),
                    cb.location,
                    cb.geocode,
                    cb.autoSelect);
        }
    }
}
