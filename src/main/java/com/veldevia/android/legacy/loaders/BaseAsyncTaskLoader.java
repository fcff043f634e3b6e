package com.veldevia.android.legacy.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.veldevia.android.legacy.GettApplication;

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

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }
}
