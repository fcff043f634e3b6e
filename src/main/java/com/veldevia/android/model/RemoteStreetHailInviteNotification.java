/*
 * Type 8 notification holding a hail id, the Driver offering the ride and an origin type string.
 * RemoteNotification.parse has no branch that creates it, so it is only built through its
 * constructor.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class RemoteStreetHailInviteNotification extends RemoteNotification
		implements Serializable {

	private static final long serialVersionUID = 1955936663139625834L;
	
	private String hail_id, origin_type;
	private Driver driver_info;
	
	public RemoteStreetHailInviteNotification(String hailId, Driver driverInfo, String origin_type) {
		this.hail_id = hailId;
		this.driver_info = driverInfo;
		this.origin_type = origin_type;
	}

	@Override
	public int getType() {
		return 8;
	}
	
	public Driver getDriver() {
		return driver_info;
	}
	
	public String getHailId() {
		return hail_id;
	}
	
	public String getOriginType() {
		return origin_type;
	}

}
