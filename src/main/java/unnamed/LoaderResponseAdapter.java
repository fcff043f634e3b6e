package unnamed;

import android.content.Context;

import com.veldevia.android.model.LoaderResponse;

/**
 * Runs one of this tree's loaders that answer a LoaderResponse and hands its outcome on as the
 * LoaderResult the old screens' base takes: the data, the error (the response's ApiException) and
 * the HTTP code as the status.
 */
public class LoaderResponseAdapter extends com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader<LoaderResult> {

    private final androidx.loader.content.AsyncTaskLoader<?> loader;

    public LoaderResponseAdapter(Context context, androidx.loader.content.AsyncTaskLoader<?> loader) {
        super(context);
        this.loader = loader;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResponse response = (LoaderResponse) loader.loadInBackground();
        LoaderResult result = new LoaderResult(response.getData(), response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}
