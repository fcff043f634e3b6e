/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): its image loader, which hands loading to Picasso.
 */
package unnamed;

import android.content.Context;

import com.squareup.picasso.Picasso;

public final class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context.getApplicationContext());
    }

    /** A request for the picture at this address. */
    public ImageRequest loadUrl(String url) {
        return new ImageRequest(Picasso.get().load(url));
    }
}
