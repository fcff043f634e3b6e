/*
 * Reads a geocode list from the PersistentStorage singleton on the loader thread and wraps it in a
 * LoaderResponse with error code 0. An SQLException is turned into error code 3 plus an
 * ApiException with status 500 and the localized server-error message, so callers can treat a
 * local read failure the same way as a server error.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.R;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.persistent.PersistentStorage;

import java.sql.SQLException;
import java.util.List;

/**
 * Loader for loading data from the local db:
 * recents, airports or train stations, depending on the configuration type.
 */
public class SearchLocalDbLoader extends BaseAsyncTaskLoader {
	
    private final SearchConfiguration mConfiguration;
    
    public SearchLocalDbLoader(Context context, SearchConfiguration configuration) {
    	super(context);
    	mConfiguration = configuration;
    }

	@Override
	public LoaderResponse loadInBackground() {
		LoaderResponse response = new LoaderResponse();
    	try {
    		List<Geocode> results;
            // Matching ignores case, so "Train" and "TRAIN" both select train stations; any other
            // type, including null (equalsIgnoreCase returns false for null), falls through to
            // recents.
            if("train".equalsIgnoreCase(mConfiguration.getType())){
    			results = PersistentStorage.getInstance().getPoisByType("trainstations");
    		} else if ("airport".equalsIgnoreCase(mConfiguration.getType())){
    			results = PersistentStorage.getInstance().getPoisByType("airports");
    		} else {
    			results = PersistentStorage.getInstance().getAllRecents();
    		}

    		response.setData(results);
    		response.setErrorCode(0);
    	} catch (SQLException e) {
    		// 3: local db failure
    		response.setErrorCode(3);
		    // No data is set on this path, so callers must check the error code or throwable
		    // before reading data.
		    response.setThrowable(new ApiException(500, getContext().getString(R.string.NetError_ServerErrorFormat), null));
    	}
		return response;		
	}
	
}
