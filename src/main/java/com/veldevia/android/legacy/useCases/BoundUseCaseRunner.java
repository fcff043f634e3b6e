/*
 * Runs a use case off the main thread through an androidx LoaderManager and hands its data to the
 * callback of the execute call that started it. execute fills the fields, picks a free loader id,
 * records the callback under that id and restarts the loader. onCreateLoader builds a loader whose
 * loadInBackground runs the use case and wraps the result in an ApiResponse, and onLoadFinished
 * delivers that data and frees the id.
 */
package com.veldevia.android.legacy.useCases;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader;

import unnamed.ApiResponse;
import unnamed.UseCase;
import unnamed.UseCaseExecutor;

/**
 * Runs a use case on a loader. The request, use case and callback live in fields, and each loader
 * keeps its own copy from when it was created. A second execute before the first load runs
 * therefore does not change what that pending load uses.
 */
public class BoundUseCaseRunner implements LoaderManager.LoaderCallbacks<ApiResponse>, UseCaseExecutor {
    public final LoaderManager loaderManager;
    public final Context context;
    public Object request;
    public UseCaseExecutor.UseCaseResponseCallback<Object> callback;
    public UseCase useCase;
    public int loaderId;
    /**
     * Maps each live loader id to the callback of its own execute call; the callback field holds
     * only the latest one.
     */
    private final SparseArray<UseCaseExecutor.UseCaseResponseCallback<Object>> callbacks = new SparseArray<>();

    public BoundUseCaseRunner(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    @Override
    public <Request> void execute(@NonNull Request request, @NonNull UseCase<Request, Object> useCase, @NonNull UseCaseResponseCallback<Object> callback) {
        this.request = request;
        this.useCase = useCase;
        this.callback = callback;

        Bundle bundle = new Bundle();
        loaderId = findFreeLoaderId();
        callbacks.put(loaderId, callback);
        loaderManager.restartLoader(loaderId, bundle, this);
    }

    /**
     * Scans upward from 0 and returns the first id with no live loader: with loaders 0 and 1 alive
     * it returns 2, and once loader 0 is destroyed it returns 0 again.
     */
    public final int findFreeLoaderId() {
        int id = 0;
        while (loaderManager.getLoader(id) != null) {
            id++;
        }

        return id;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ApiResponse> loader, ApiResponse apiResponse) {
        UseCaseExecutor.UseCaseResponseCallback<Object> loadCallback = callbacks.get(loader.getId());
        // The entry is removed and the loader destroyed before the callback runs, so an execute
        // made from inside the callback can reuse this id.
        callbacks.remove(loader.getId());
        loaderManager.destroyLoader(loader.getId());
        loadCallback.onResponse(apiResponse.getData());
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ApiResponse> loader) {

    }

    @SuppressLint("StaticFieldLeak")
    @NonNull
    @Override
    public Loader<ApiResponse> onCreateLoader(int id, Bundle args) {
        final Object loadRequest = request;
        final UseCase loadUseCase = useCase;
        return new BaseAsyncTaskLoader(context) {
            @Override
            public ApiResponse loadInBackground() {
                ApiResponse apiResponse = new ApiResponse();
                apiResponse.setData(loadUseCase.execute(loadRequest));
                return apiResponse;
            }
        };
    }
}
