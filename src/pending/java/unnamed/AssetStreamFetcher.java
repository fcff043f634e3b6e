/*
 * Supplies the asset-specific steps that BaseFetcher needs, and the AssetManager and path are
 * handed to the BaseFetcher constructor. openStream opens the path with AssetManager.open,
 * closeStream closes the stream it returned, and getDataClass reports InputStream as the type
 * produced.
 */
package unnamed;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * A fetcher that retrieves an {@link InputStream} from the asset manager.
 */
public class AssetStreamFetcher extends BaseFetcher<InputStream> {
    public AssetStreamFetcher(AssetManager assetManager, String path) {
        super(assetManager, path);
    }

    @Override
    public void closeStream(InputStream data) throws IOException {
        data.close();
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public InputStream openStream(AssetManager assetManager, String path) throws IOException {
        return assetManager.open(path);
    }
}
