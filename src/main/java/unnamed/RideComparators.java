package unnamed;

import com.veldevia.android.legacy.model.Ride;

import java.util.Comparator;

/**
 * Orders of the ride history lists.
 */
public final class RideComparators {

    private RideComparators() {
    }

    public static final class Sorter {

        private Sorter() {
        }

        /** Newest ride first, by the ride's time (scheduled, else pickup); rides without a time go last. */
        public static Comparator<Ride> byDate() {
            return new Comparator<Ride>() {
                @Override
                public int compare(Ride lhs, Ride rhs) {
                    if (lhs.getRideDate() == null || rhs.getRideDate() == null) {
                        return lhs.getRideDate() == null ? (rhs.getRideDate() == null ? 0 : 1) : -1;
                    }
                    return rhs.getRideDate().compareTo(lhs.getRideDate());
                }
            };
        }
    }
}
