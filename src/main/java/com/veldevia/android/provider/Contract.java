package com.veldevia.android.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class Contract
{
	/**
	 * Every CONTENT_URI below is built from this one, so changing it changes all of them.
	 */
	public static final Uri BASE_CONTENT_URI	= Uri.parse( "content://com.veldevia.android" );

	public static class Country implements BaseColumns
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath( "country" ).build();

		public Country()
		{
		}
	}

	public static class Poi implements BaseColumns
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath( "poi" ).build();

		public Poi()
		{

		}
	}

	/**
	 * Shared parent of Location and Favorite; it declares no CONTENT_URI itself, so it names no
	 * path of its own.
	 */
	public static class BaseLocation implements BaseColumns
	{
		public BaseLocation()
		{

		}
	}

	public static class Location extends BaseLocation
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath( "location" ).build();

		public Location()
		{

		}
	}

	public static class Favorite extends BaseLocation
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath( "favorite" ).build();

		public Favorite()
		{

		}
	}

	public static class DriverNote implements BaseColumns
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath( "drivernote" ).build();

		public DriverNote()
		{

		}
	}

	public static class Reference implements BaseColumns
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath( "reference" ).build();

		public Reference()
		{

		}
	}

	public static class OrderField implements BaseColumns
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath( "order_field" ).build();

		public OrderField()
		{

		}
	}

	public static class LoyaltyStatus implements BaseColumns
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath( "loyalty" ).build();

		public LoyaltyStatus()
		{

		}
	}
}
