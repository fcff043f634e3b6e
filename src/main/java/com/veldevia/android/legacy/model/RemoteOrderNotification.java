/*
 * A ride notification holding the ride id, status, message, an optional title and a future-ride
 * flag, always reporting type 0. getDisplayTitle returns the title if one was given. Otherwise it
 * maps the status to a string resource, which needs the app context at call time.
 */
package com.veldevia.android.legacy.model;

import com.veldevia.android.R;
import com.veldevia.android.legacy.GettApplication;

import unnamed.OrderStatusChecker;

public class RemoteOrderNotification extends RemoteNotification {
	private static final long serialVersionUID = -5554023325438589992L;

	private long _rideId;
    private String _rideStatus;
    private String _message;
    private String title;
    private boolean _isFutureRide;

    public long getRideId() {
        return _rideId;
    }

    public String getRideStatus() {
        return _rideStatus;
    }

    public String getMessage() {
        return _message;
    }

    public boolean isFutureRide() {
        return _isFutureRide;
    }

    /**
     * Leaves the title null, so getDisplayTitle derives the heading from the status.
     */
    public RemoteOrderNotification(String message, long rideId, String rideStatus, boolean isFutureRide) {
        this(message, rideId, rideStatus, isFutureRide, null);
    }

    public RemoteOrderNotification(String message, long rideId, String rideStatus, boolean isFutureRide, String title) {
        _rideId = rideId;
        _rideStatus = rideStatus;
        _message = message;
        _isFutureRide = isFutureRide;
        this.title = title;
    }

	@Override
	public int getType() {
	    return 0;
	}
	
	/**
	 * An explicit title wins, and a null status gives "". The customer-care check runs before the
	 * named statuses, which match without regard to case, and any other status gives "". For
	 * example, status "confirmed" on a future ride yields ReservationConfirmed.
	 */
	public String getDisplayTitle(){
	    if(title != null){
	        return title;
        }
		if(getRideStatus() == null)
			return "";
		
		if(OrderStatusChecker.isCustomerCareStatus(getRideStatus()))
			return GettApplication.getAppContext().getString(R.string.PushTitle_CareReq);
		else if(getRideStatus().equalsIgnoreCase("Confirmed"))
	    {
			// A future ride gets ReservationConfirmed; any other ride gets PushTitle_Confirmed.
			if(isFutureRide())
				return GettApplication.getAppContext().getString(R.string.ReservationConfirmed);
			else return GettApplication.getAppContext().getString(R.string.PushTitle_Confirmed);
	    }
		
		else if(getRideStatus().equalsIgnoreCase("Waiting"))
			return GettApplication.getAppContext().getString(R.string.PushTitle_Waiting);
	    
	    
	    else if(getRideStatus().equalsIgnoreCase("Completed"))
	      	return GettApplication.getAppContext().getString(R.string.PushTitle_Completed);
	    
		return "";
	}
}
