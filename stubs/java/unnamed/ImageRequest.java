/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): one picture request of its image loader (ImageLoader),
 * over Picasso's request.
 */
package unnamed;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public final class ImageRequest {

    private final RequestCreator request;

    ImageRequest(RequestCreator request) {
        this.request = request;
    }

    /** The view keeps what it shows until the picture arrives. */
    public ImageRequest noPlaceholder() {
        request.noPlaceholder();
        return this;
    }

    public ImageRequest transform(Transformation transformation) {
        request.transform(transformation);
        return this;
    }

    public void into(ImageView target) {
        request.into(target);
    }
}
