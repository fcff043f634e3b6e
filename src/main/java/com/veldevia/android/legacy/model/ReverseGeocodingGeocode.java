/*
 * Gathers the inputs and results of one reverse-geocoding step into a single Serializable object:
 * Location points, Geocode results, and boolean flags describing how the lookup was triggered.
 * There is no constructor logic, so every Location and Geocode starts null and every flag starts
 * false until a setter runs. Each getter returns exactly what its setter stored. The fields are
 * public, so code can also write them directly. Nothing here keeps related pairs such as
 * mGoogleLatLngCenterPoint and mGoogleLatLngGeocode consistent with each other.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class ReverseGeocodingGeocode implements Serializable
{
    public static final long serialVersionUID = -5225317084549354285L;

    /**
     * The three flags are independent; setting one never changes another, so callers must set each
     * one they rely on.
     */
    public boolean isWithAvailableDivisions;
    public boolean isByHuman;
    public boolean isMarkerClick;

    /**
     * Three Location fields and two Geocode fields are stored side by side with no link between
     * them; setGeocode fills only mGeocode and setGoogleLatLngGeocode fills only
     * mGoogleLatLngGeocode, and neither value is derived from the other.
     */
    public Location mSuggestedFlowCenterPoint;
    public Location mNewLocation;
    public Location mGoogleLatLngCenterPoint;
    public Geocode mGeocode;
    public Geocode mGoogleLatLngGeocode;

    public void setGeocode(Geocode geocode)
    {
        mGeocode = geocode;
    }

    public Geocode getGeocode()
    {
        return mGeocode;
    }

    public void setSuggestedFlowCenterPoint(Location suggestedFlowCenterPoint)
    {
        mSuggestedFlowCenterPoint = suggestedFlowCenterPoint;
    }

    public Geocode getGoogleLatLngGeocode()
    {
        return mGoogleLatLngGeocode;
    }

    public Location getNewLocation()
    {
        return mNewLocation;
    }

    public Location getSuggestedFlowCenterPoint()
    {
        return mSuggestedFlowCenterPoint;
    }

    public boolean isByHuman()
    {
        return isByHuman;
    }

    public boolean isMarkerClick()
    {
        return isMarkerClick;
    }

    public boolean isWithAvailableDivisions()
    {
        return isWithAvailableDivisions;
    }

    public void setByHuman(boolean byHuman)
    {
        isByHuman = byHuman;
    }

    public void setNewLocation(Location newLocation)
    {
        mNewLocation = newLocation;
    }

    public void setWithAvailableDivisions(boolean withAvailableDivisions)
    {
        isWithAvailableDivisions = withAvailableDivisions;
    }

    public void setGoogleLatLngCenterPoint(Location centerPoint)
    {
        mGoogleLatLngCenterPoint = centerPoint;
    }

    public void setMarkerClick(boolean markerClick)
    {
        isMarkerClick = markerClick;
    }

    public Location getGoogleLatLngCenterPoint()
    {
        return mGoogleLatLngCenterPoint;
    }

    public void setGoogleLatLngGeocode(Geocode googleLatLngGeocode)
    {
        mGoogleLatLngGeocode = googleLatLngGeocode;
    }

    // The request context the reverse-geocoding loaders attach to their result, for the screen
    // that reads it: the location asked about, the trip's origin and destination, and how the
    // address may be used.
    public Location mLocation;
    public Location mOriginLocation;
    public Location mDestinationLocation;
    /**
     * These request flags default to false, so a holder built without calling setUseCache,
     * setAllowDuplicates or setCurrentLocation reads as not using the cache, not allowing
     * duplicates and not being the current location.
     */
    public boolean mUseCache;
    public boolean mAllowDuplicates;
    public boolean mCurrentLocation;

    public Location getLocation()
    {
        return mLocation;
    }

    public void setLocation(Location location)
    {
        mLocation = location;
    }

    public Location getOriginLocation()
    {
        return mOriginLocation;
    }

    public void setOriginLocation(Location originLocation)
    {
        mOriginLocation = originLocation;
    }

    public Location getDestinationLocation()
    {
        return mDestinationLocation;
    }

    public void setDestinationLocation(Location destinationLocation)
    {
        mDestinationLocation = destinationLocation;
    }

    public boolean isUseCache()
    {
        return mUseCache;
    }

    public void setUseCache(boolean useCache)
    {
        mUseCache = useCache;
    }

    public boolean isAllowDuplicates()
    {
        return mAllowDuplicates;
    }

    public void setAllowDuplicates(boolean allowDuplicates)
    {
        mAllowDuplicates = allowDuplicates;
    }

    public boolean isCurrentLocation()
    {
        return mCurrentLocation;
    }

    public void setCurrentLocation(boolean currentLocation)
    {
        mCurrentLocation = currentLocation;
    }
}
