/*
 * A remote notification for a street hail invite, carrying the hail id, the driver and the origin
 * type. All three are fixed by the constructor, since no setters exist. getType returns 8 for
 * every instance.
 */
package com.veldevia.android.legacy.model;

public class RemoteStreetHailInviteNotification extends RemoteNotification {

    private static final long serialVersionUID = 1955936663139625834L;

    private String hail_id;
    private Driver driver_info;
    private String origin_type;

    public RemoteStreetHailInviteNotification(String hailId, Driver driverInfo, String originType) {
        hail_id = hailId;
        driver_info = driverInfo;
        origin_type = originType;
    }

    @Override
    public int getType() {
        // Constant for every instance of this class.
        return 8;
    }

    public Driver getDriverInfo() {
        return driver_info;
    }

    public String getHailId() {
        return hail_id;
    }

    /** Who started the street hail invite (its origin type, e.g. "user"). */
    public String getOriginType() {
        return origin_type;
    }
}
