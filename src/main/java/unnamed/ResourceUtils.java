package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Resource look-ups of the legacy popups.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The drawable of the resource id (vector drawables included). */
    public static Drawable getDrawable(Context context, int drawableRes) {
        return AppCompatResources.getDrawable(context, drawableRes);
    }
}
