package com.veldevia.android.legacy.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.model.Geocode;

import java.util.Collection;

import unnamed.LoaderResult;

/**
 * Base of the legacy loaders: runs loadInBackground on a background thread, keeps the last result
 * and hands it out again when the loader is started anew (e.g. after a configuration change), so a
 * finished request is not sent twice.
 *
 * @param <D> the type of the loaded result
 */
public abstract class BaseAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

    private D result;

    /**
     * @param context any context; the loader keeps only its application context. Some loaders pass
     *                null, in which case the application's context is used.
     */
    public BaseAsyncTaskLoader(Context context) {
        super(context != null ? context : GettApplication.getAppContext());
    }

    @Override
    public void deliverResult(D data) {
        if (isReset()) {
            result = null;
            return;
        }
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * The last step of the search loaders: the geocodes of the result that name no source of
     * their own are marked with the given search setting (the configuration's type or result
     * options); a null or empty setting leaves the result as it is.
     */
    protected LoaderResult processResult(LoaderResult result, String setting) {
        if (result == null || setting == null || setting.isEmpty()) {
            return result;
        }
        Object data = result.getData();
        if (data instanceof Geocode) {
            markSource((Geocode) data, setting);
        } else if (data instanceof Collection) {
            for (Object item : (Collection<?>) data) {
                if (item instanceof Geocode) {
                    markSource((Geocode) item, setting);
                }
            }
        }
        return result;
    }

    private static void markSource(Geocode geocode, String setting) {
        if (geocode.getSource() == null || geocode.getSource().isEmpty()) {
            geocode.setSource(setting);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }
}
