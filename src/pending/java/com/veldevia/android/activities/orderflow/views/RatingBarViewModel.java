package com.veldevia.android.activities.orderflow.views;

import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.Ride;

import unnamed.RideRepository;
import unnamed.cju;
import unnamed.q;
import unnamed.s;
import unnamed.y;

public final class RatingBarViewModel extends y {
    private final RideRepository rideRepository;
    private s<String> message = new s<>();
    private s<Integer> rating = new q<>();
    private s<Boolean> ready = new q<>();

    public final s<String> getMessage() {
        return this.message;
    }

    public final s<Integer> getRating() {
        return this.rating;
    }

    public final void setRating(int i) {
        this.rating.b(Integer.valueOf(i));
    }

    public RatingBarViewModel(RideRepository rideRepository) {
        super();
        cju.b((Object) rideRepository, "rideRepository");
        this.rideRepository = rideRepository;
        // The ride is read once, at construction. The initial message and rating come from this
        // snapshot.
        Ride ride = (Ride) rideRepository.getRideLiveData().a();
        CarDivision division;
        CarDivision.Messages messages;
        String driverRatingText;
        // A missing ride, division or messages object leaves the message null.
        if (ride == null || (division = ride.getRideDivision()) == null
                || (messages = division.getMessages()) == null) {
            driverRatingText = null;
        } else {
            driverRatingText = messages.getDriverRatingText();
        }
        this.message.b(driverRatingText);
        // With no ride, the rating starts at 0.
        this.rating.b(ride != null ? Integer.valueOf(ride.getRoundedRating()) : Integer.valueOf(0));
    }
}
