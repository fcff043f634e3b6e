package unnamed;

import com.veldevia.android.legacy.model.Ride;

/**
 * App-wide events sent on the event bus.
 */
public final class AppEvents {

    private AppEvents() {
    }

    /** Events about rides. */
    public static final class Rides {

        private Rides() {
        }

        /** A ride was opened from the gett-together map screen (the ride the rider joined or created). */
        public static final class Opened {

            public final Ride ride;

            public Opened(Ride ride) {
                this.ride = ride;
            }

            public Ride getRide() {
                return ride;
            }
        }
    }
}
