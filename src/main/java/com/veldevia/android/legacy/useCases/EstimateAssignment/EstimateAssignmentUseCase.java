package com.veldevia.android.legacy.useCases.EstimateAssignment;

import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

/** The server's estimate of when a searching ride gets a driver (seconds; -1: none). */
public interface EstimateAssignmentUseCase extends UseCase<EstimateAssignmentUseCase.Request, EstimateAssignmentUseCase.Response> {

    class Request extends ServerUseCase.RequestBase {
        private Ride ride;
        private boolean initial;

        public void setRide(Ride ride) {
            this.ride = ride;
        }

        public Ride getRide() {
            return ride;
        }

        /** @param initial the first estimate of the search (a taxi was just found) */
        public void setInitial(boolean initial) {
            this.initial = initial;
        }
    }

    class Response extends ServerUseCase.ResponseBase {
        private double estimate = -1.0D;

        public double getEstimate() {
            return estimate;
        }
    }
}
