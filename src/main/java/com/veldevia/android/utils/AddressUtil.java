/*
 * Tells whether a POI type is an airport or a train station, ignoring case.
 */
package com.veldevia.android.utils;

public class AddressUtil
{
	public static boolean isAddressPoiTypeIsRelevant( String poiType )
	{
		return "airport".equalsIgnoreCase( poiType ) ||
				"train_station".equalsIgnoreCase( poiType );
	}
}
