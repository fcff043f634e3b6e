/*
 * Carries an available-divisions reply to the UI thread and hands it to the picker fragment's
 * success or failure path.
 */
package com.veldevia.android.redesign.ui.gettogether;

import com.veldevia.android.legacy.fragments.pickup.usecases.AvailableDivisionsGettTogheterResponse;
import com.veldevia.android.legacy.fragments.pickup.usecases.AvailableGettTogheterResponse;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.EventBus;
import unnamed.LoadingDoneEvent;

public class ResponseRunnable implements Runnable {

    public final GettTogetherMapDivisionPickerFragment fragment;
    public final AvailableDivisionsGettTogheterResponse response;

    public ResponseRunnable(GettTogetherMapDivisionPickerFragment GettTogetherMapDivisionPickerFragment, AvailableDivisionsGettTogheterResponse response) {

        this.fragment = GettTogetherMapDivisionPickerFragment;
        this.response = response;
    }

    @Override
    public void run() {
        // Replies of any other type are ignored, and in that case no LoadingDoneEvent is posted
        // either.
        if (response instanceof AvailableGettTogheterResponse) {
            // Posted for success and failure alike, before the fragment handles the reply.
            EventBus.getBus().post(new LoadingDoneEvent());
            // Any status other than SUCCEED goes to onResponseFailed.
            if (response.status == ServerUseCase.ResponseStatus.SUCCEED)
                GettTogetherMapDivisionPickerFragment.onResponseSuccess(fragment, ((AvailableGettTogheterResponse) response).getResult());
            else
                GettTogetherMapDivisionPickerFragment.onResponseFailed(fragment);
        }
    }
}
