package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * Drawables by resource id and colors by theme attribute, resolved against a context's theme.
 */
public final class DrawableResolver {

    private DrawableResolver() {
    }

    /**
     * @return the drawable, vector drawables included, or null when the id is 0 or unknown
     */
    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        if (resId == 0) {
            return null;
        }
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable resolve(Context context, @DrawableRes int resId) {
        return getDrawable(context, resId);
    }

    /**
     * @return the color the context's theme gives the attribute, transparent when the theme has none
     */
    @ColorInt
    public static int getColorFromAttr(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return Color.TRANSPARENT;
        }
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    @ColorInt
    public static int resolveAttrColor(Context context, @AttrRes int attr) {
        return getColorFromAttr(context, attr);
    }

    @ColorInt
    public static int resolveColor(Context context, @AttrRes int attr) {
        return getColorFromAttr(context, attr);
    }

    /**
     * @return the color the context's theme gives the attribute, {@code defaultColor} when the theme has none
     */
    @ColorInt
    public static int resolveColor(Context context, @AttrRes int attr, @ColorInt int defaultColor) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defaultColor;
        }
        return getColorFromAttr(context, attr);
    }
}
