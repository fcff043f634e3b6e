/*
 * Exposes LiveData for a driver rating screen: a message string, an integer rating and a boolean
 * ready flag. The message and rating are seeded once in the constructor from the ride currently
 * held by the RideRepository. After that the rating changes only through setRating. Observers read
 * the same LiveData instances that the getters return.
 */
package com.veldevia.android.activities.orderflow.views;

import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.Ride;

import unnamed.RideRepository;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class RatingBarViewModel extends ViewModel {
    private final RideRepository rideRepository;
    private MutableLiveData<String> message = new MutableLiveData<>();
    /**
     * Declared as MutableLiveData but created as MediatorLiveData, so callers can set values
     * directly through the declared type.
     */
    private MutableLiveData<Integer> rating = new MediatorLiveData<>();
    private MutableLiveData<Boolean> ready = new MediatorLiveData<>();

    public final MutableLiveData<String> getMessage() {
        return this.message;
    }

    public final MutableLiveData<Integer> getRating() {
        return this.rating;
    }

    /**
     * LiveData.setValue must be called on the main thread. Every observer of getRating is notified
     * with the new value.
     */
    public final void setRating(int i) {
        this.rating.setValue(Integer.valueOf(i));
    }

    public RatingBarViewModel(RideRepository rideRepository) {
        super();
        Intrinsics.checkNotNullParameter((Object) rideRepository, "rideRepository");
        this.rideRepository = rideRepository;
        // The ride (the repository's, of the legacy model) is read once, at construction. The initial message and rating come from this
        // snapshot.
        Ride ride = rideRepository.getRideLiveData().getValue();
        CarClass division;
        CarClass.Messages messages;
        String driverRatingText;
        // The assignments inside the condition walk ride → car class → messages. A null at any
        // step stops the chain and leaves the message null.
        if (ride == null || (division = ride.getRideCarClass()) == null
                || (messages = division.getMessages()) == null) {
            driverRatingText = null;
        } else {
            driverRatingText = messages.getDriverRatingText();
        }
        this.message.setValue(driverRatingText);
        // With no ride, the rating starts at 0 rather than null, so observers always receive an
        // Integer.
        this.rating.setValue(ride != null ? Integer.valueOf(ride.getRoundedRating()) : Integer.valueOf(0));
    }
}
