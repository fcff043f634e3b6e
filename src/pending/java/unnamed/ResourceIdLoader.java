/*
 * Loads Android resources by integer ID for Glide, producing a Drawable, an AssetFileDescriptor or
 * an InputStream. Each factory is also the ResourceOpener for its own data type: its transform
 * creates a ResourceIdLoader bound to itself. The loader builds one ResourceFetcher per request,
 * and the fetcher calls the opener's open in loadData and its close in cleanup. A theme found in
 * the load options decides which Resources object is used.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceIdLoader<DataT> implements ModelDataLoader<Integer, DataT> {
    /**
     * Holds the application context rather than the context passed in; it supplies Resources
     * whenever no theme is given.
     */
    public final Context appContext;
    public final ResourceOpener<DataT> resourceOpener;

    public ResourceIdLoader(Context context, ResourceOpener<DataT> opener) {
        this.appContext = context.getApplicationContext();
        this.resourceOpener = opener;
    }

    @Override
    public ModelDataLoader.LoadResult<DataT> buildLoadResult(@NonNull Integer model, int width, int height, @NonNull LoadOptions options) {
        Resources.Theme theme = options.get(ResourceThemeOptions.THEME);
        Resources currentResources = theme != null ? theme.getResources() : this.appContext.getResources();
        return new ModelDataLoader.LoadResult<>(new ModelKey(model), new ResourceFetcher<>(theme, currentResources, this.resourceOpener, model.intValue()));
    }

    @Override
    public boolean handles(@NonNull Integer model) {
        return true;
    }

    /**
     * Each factory method returns a new factory; the loader itself is built later, when the
     * factory's transform is called.
     */
    public static ModelDataLoaderFactory<Integer, Drawable> drawableFactory(Context context) {
        return new DrawableFactory(context);
    }

    public static ModelDataLoaderFactory<Integer, AssetFileDescriptor> assetFileDescriptorFactory(Context context) {
        return new AssetFileDescriptorFactory(context);
    }

    public static ModelDataLoaderFactory<Integer, InputStream> streamFactory(Context context) {
        return new InputStreamFactory(context);
    }

    /**
     * The per-type strategy used by ResourceFetcher: open produces the data for a resource ID,
     * close releases it, and getDataClass reports its type.
     */
    public interface ResourceOpener<DataT> {
        Class<DataT> getDataClass();

        void close(DataT data) throws IOException;

        DataT open(@Nullable Resources.Theme theme, Resources resources, int i);
    }

    /**
     * Serves Drawables. Its open goes through DrawableLoader with the factory's own context and
     * the theme, and does not use the Resources argument.
     */
    public static final class DrawableFactory implements ModelDataLoaderFactory<Integer, Drawable>, ResourceOpener<Drawable> {
        public final Context context;

        public DrawableFactory(Context context) {
            this.context = context;
        }

        @Override // unnamed.ResourceIdLoader.ResourceOpener
        public Class<Drawable> getDataClass() {
            return Drawable.class;
        }

        @Override // unnamed.ModelDataLoaderFactory
        @NonNull
        public ModelDataLoader<Integer, Drawable> transform(@NonNull LoaderRegistry registry) {
            return new ResourceIdLoader<>(this.context, this);
        }

        @Override // unnamed.ResourceIdLoader.ResourceOpener
        public Drawable open(@Nullable Resources.Theme theme, Resources resources, int resourceId) {
            return DrawableLoader.load(this.context, resourceId, theme);
        }

        /**
         * Nothing is released for a Drawable, so cleanup has no effect for this type.
         */
        @Override // unnamed.ResourceIdLoader.ResourceOpener
        public void close(Drawable data) throws IOException {
        }
    }

    /**
     * Serves file descriptors for raw resources through openRawResourceFd on the Resources picked
     * by the loader; close releases the descriptor.
     */
    public static final class AssetFileDescriptorFactory implements ModelDataLoaderFactory<Integer, AssetFileDescriptor>, ResourceOpener<AssetFileDescriptor> {
        public final Context context;

        public AssetFileDescriptorFactory(Context context) {
            this.context = context;
        }

        @Override // unnamed.ResourceIdLoader.ResourceOpener
        public Class<AssetFileDescriptor> getDataClass() {
            return AssetFileDescriptor.class;
        }

        @Override // unnamed.ModelDataLoaderFactory
        @NonNull
        public ModelDataLoader<Integer, AssetFileDescriptor> transform(@NonNull LoaderRegistry registry) {
            return new ResourceIdLoader<>(this.context, this);
        }

        @Override // unnamed.ResourceIdLoader.ResourceOpener
        public AssetFileDescriptor open(@Nullable Resources.Theme theme, Resources resources, int resourceId) {
            return resources.openRawResourceFd(resourceId);
        }

        @Override // unnamed.ResourceIdLoader.ResourceOpener
        public void close(AssetFileDescriptor data) throws IOException {
            data.close();
        }
    }

    /**
     * Serves raw resources as InputStreams from the selected Resources; cleanup closes the stream
     * through close.
     */
    public static final class InputStreamFactory implements ModelDataLoaderFactory<Integer, InputStream>, ResourceOpener<InputStream> {
        public final Context context;

        public InputStreamFactory(Context context) {
            this.context = context;
        }

        @Override // unnamed.ResourceIdLoader.ResourceOpener
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override // unnamed.ModelDataLoaderFactory
        @NonNull
        public ModelDataLoader<Integer, InputStream> transform(@NonNull LoaderRegistry registry) {
            return new ResourceIdLoader<>(this.context, this);
        }

        @Override // unnamed.ResourceIdLoader.ResourceOpener
        public InputStream open(@Nullable Resources.Theme theme, Resources resources, int resourceId) {
            return resources.openRawResource(resourceId);
        }

        @Override // unnamed.ResourceIdLoader.ResourceOpener
        public void close(InputStream data) throws IOException {
            data.close();
        }
    }

    /**
     * Holds the inputs of a single request and the data it opened; data stays null until an open
     * in loadData succeeds.
     */
    public static final class ResourceFetcher<DataT> implements DataProvider<DataT> {
        @Nullable
        public DataT data;
        public final ResourceOpener<DataT> opener;
        public final Resources resources;
        public final int resourceId;
        @Nullable
        public final Resources.Theme theme;

        public ResourceFetcher(@Nullable Resources.Theme theme, Resources resources, ResourceOpener<DataT> opener, int resourceId) {
            this.theme = theme;
            this.resources = resources;
            this.opener = opener;
            this.resourceId = resourceId;
        }

        @Override
        @NonNull
        public Class<DataT> getDataClass() {
            return this.opener.getDataClass();
        }

        @Override
        public void cleanup() {
            DataT data = this.data;
            if (data != null) {
                try {
                    this.opener.close(data);
                } catch (IOException e) {
                }
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataProvider.Callback<? super DataT> callback) {
            try {
                DataT data = this.opener.open(this.theme, this.resources, this.resourceId);
                // Stored before onDataReady so that cleanup can later close the same object.
                this.data = data;
                callback.onDataReady(data);
            } catch (Resources.NotFoundException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        @NonNull
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
