/*
 * Shares ride state through two RxJava subjects. currentRideId keeps the latest ride id and
 * replays it to each new subscriber. orderCreationSucceed passes order-creation statuses only to
 * observers that are subscribed when a status is emitted. Each write is logged before it is
 * emitted.
 */
package com.veldevia.android.redesign.repositories;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import unnamed.Logger;

public final class RideServiceRepository {

    public final BehaviorSubject<Integer> currentRideId;
    public final PublishSubject<OrderPhasesStatuses> orderCreationSucceed;

    public RideServiceRepository() {
        currentRideId = BehaviorSubject.create();
        orderCreationSucceed = PublishSubject.create();
        // Seeding with 0 means subscribers and getCurrentRideIdValue see 0 before any ride id is
        // set.
        setCurrentRideId(0);
    }

    public final void onOrderCreation(OrderPhasesStatuses isSuccess) {
        Logger.d("onOrderCreation " + isSuccess);
        orderCreationSucceed.onNext(isSuccess);
    }

    public final Observable<OrderPhasesStatuses> getOrderCreation() {
        return orderCreationSucceed;
    }

    public final void setCurrentRideId(Integer value) {
        Logger.d("setCurrentRideId " + value);
        // RxJava subjects reject null in onNext, so null is turned into 0 before emitting.
        currentRideId.onNext(value != null ? value : 0);
    }

    public final int getCurrentRideIdValue() {
        Integer value = currentRideId.getValue();
        // getValue gives null once the subject has terminated, so 0 is returned in that case too.
        return value != null ? value : 0;
    }

    public enum OrderPhasesStatuses {
        NONE, CREATE_ORDER_TRIGGERED,
        ORDER_CREATED_SUCCESSFULLY, ORDER_CREATION_FAILED
    }

}
