/*
 * Host callbacks for a street-hail connection: cancellation, a handled back press and a received
 * order ID.
 */
package com.veldevia.android.fragments.streethail;

public interface IDriverConnection {
	public void onStreetHailCanceled();

	public void onBackPressHandled();

	public void onOrderIdReceived(int orderId);

}
