/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): colours views with the SDK's colour resources.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public final class ViewColorUtils {

    private ViewColorUtils() {
    }

    public static void setBackgroundColor(View view, int colorResId) {
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorResId));
        }
    }

    public static void setTextColor(View view, int colorResId) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), colorResId));
        } else if (view != null) {
            // a line (separator) takes the colour as its fill
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorResId));
        }
    }

    /** Outlines a view whose background is a shape. */
    public static void setStroke(View view, int colorResId, int widthResId) {
        if (view != null && view.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) view.getBackground().mutate()).setStroke(
                    view.getResources().getDimensionPixelSize(widthResId), ContextCompat.getColor(view.getContext(), colorResId));
        }
    }

    public static void setLinkTextColor(TextView view, int colorResId) {
        if (view != null) {
            view.setLinkTextColor(ContextCompat.getColor(view.getContext(), colorResId));
        }
    }
}
