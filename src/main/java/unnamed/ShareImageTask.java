/*
 * doInBackground gets the bitmap from compose, writes it to one fixed file under the cache
 * directory, and puts that file's content Uri in the ApiResponse. Each run overwrites the same
 * file. A failure to create the folder, write the file or resolve the Uri is logged and becomes an
 * ApiException with code 0 instead of being thrown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.api.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds the image to share in the background: the overlay drawn centred on the background,
 * scaled down to fit it, saved as a PNG in the cache. The result's data is the image's content
 * Uri (through the app's file provider), or its error says why there is none.
 */
public class ShareImageTask extends AsyncTask<Bundle, Void, ApiResponse> {

    private static final String SHARE_DIR = "share";
    private static final String SHARE_FILE = "share_image.png";

    private final Bitmap background;
    private final Bitmap overlay;

    public ShareImageTask(Bitmap background, Bitmap overlay) {
        this.background = background;
        this.overlay = overlay;
    }

    @Override
    protected ApiResponse doInBackground(Bundle... params) {
        ApiResponse response = new ApiResponse();
        try {
            Context context = GettApplication.getAppContext();
            Bitmap image = compose();
            File dir = new File(context.getCacheDir(), SHARE_DIR);
            // The folder is created only when it is missing. A failed creation is raised as an
            // IOException so it takes the same error path.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, SHARE_FILE);
            FileOutputStream out = new FileOutputStream(file);
            try {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closing in finally releases the stream even when compress throws.
                out.close();
            }
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths; the catch below handles that.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            response.setData(uri);
        } catch (IOException | IllegalArgumentException e) {
            Logger.logException(e);
            response.setError(new ApiException(0, e.getMessage(), null));
        }
        return response;
    }

    private Bitmap compose() {
        if (background == null) {
            // Without a background the overlay is returned unscaled.
            return overlay;
        }
        // Canvas needs a mutable bitmap, so the overlay is drawn on a copy rather than on the
        // caller's background.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // The scale is capped at 1, so the overlay only shrinks. For example, a 1080x1920
        // background and a 2160x1000 overlay give min(0.5, 1.92) = 0.5, drawn at 1080x500 with
        // left 0 and top 710.
        float scale = Math.min(1f, Math.min(
                (float) result.getWidth() / overlay.getWidth(),
                (float) result.getHeight() / overlay.getHeight()));
        int width = Math.round(overlay.getWidth() * scale);
        int height = Math.round(overlay.getHeight() * scale);
        int left = (result.getWidth() - width) / 2;
        int top = (result.getHeight() - height) / 2;
        canvas.drawBitmap(overlay, null, new Rect(left, top, left + width, top + height), null);
        return result;
    }
}
