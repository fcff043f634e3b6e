/*
 * Holds a driver id and an offer status text for routing; the two-argument constructor leaves
 * offerId at 0.
 */
package com.veldevia.android.model;

public class RoutingInfo {

    private int driverId;
    private String status;
    private int offerId;

    public RoutingInfo(int driverId, String status) {
        this.driverId = driverId;
        this.status = status;
    }

    public RoutingInfo(int driverId, String status, int offerId) {
        this(driverId, status);
        this.offerId = offerId;
    }

    @Override
    public String toString() {
        return "[driver id:" + driverId + ", status: " + status + "]";
    }

    public int getOfferId() {
        return offerId;
    }

    public int getStatusColor() {
        // Maps the status, ignoring case, to an ARGB color: pending is yellow, cancelled magenta,
        // rejected red and accepted green. Any other value, including null, gives 0, which is
        // fully transparent.
        return "pending".equalsIgnoreCase(status) ? 0xFFFFFF00 :
                "cancelled".equalsIgnoreCase(status) ? 0xFFFF00FF :
                        "rejected".equalsIgnoreCase(status) ? 0xFFFF0000 :
                                "accepted".equalsIgnoreCase(status) ? 0xFF00FF00 : 0;
    }
}
