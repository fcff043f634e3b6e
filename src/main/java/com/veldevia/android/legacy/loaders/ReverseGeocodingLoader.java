package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.ReverseGeocodingGeocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.ServiceResponse;
import unnamed.LoaderResult;

/**
 * A task for reverse geocoding search.
 */
public class ReverseGeocodingLoader extends BaseAsyncTaskLoader {
  public double latitude;
  public double longitude;
  public final SearchConfiguration searchConfiguration;
  public GeocodeService geocoder = new DefaultGeocodeService();

  /**
   * Create new reverse geocoding loader for reversing operations.
   *  @param context a context for loader usage.
   * @param latitude  latitude
   * @param longitude longitude
   * @param searchConfiguration search configuration.
   */
  public ReverseGeocodingLoader(Context context, double latitude, double longitude,
                                SearchConfiguration searchConfiguration) {

    super(context);
    this.latitude = latitude;
    this.longitude = longitude;
    this.searchConfiguration = searchConfiguration;
  }

  @Override
  public LoaderResult loadInBackground() {
    LoaderResult genericResult = new LoaderResult();

    // Blocking network call on the loader's background thread.
    ServiceResponse<ReverseGeocodingGeocode> result = geocoder.reverseGeocode(latitude, longitude, searchConfiguration);

    genericResult.setStatus(result.getStatus());
    genericResult.setData(result.getData());
    genericResult.setError(result.getError());

    // The search type is read here, so the search configuration must not be null; the result
    // passes through processResult rather than being returned directly.
    return processResult(genericResult, searchConfiguration.getType());
  }
}
