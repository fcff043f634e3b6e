package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The dimming overlay behind the drawer's bottom sheet: its opacity follows the sheet's slide
 * progress (0 = no dim, 1 = full dim). While there is no dim it is hidden, so it neither shows nor
 * takes touches.
 */
public class DimView extends View {

    public DimView(Context context) {
        super(context);
    }

    public void setDimProgress(float progress) {
        float alpha = Math.max(0f, Math.min(1f, progress));
        setAlpha(alpha);
        setVisibility(alpha > 0f ? VISIBLE : INVISIBLE);
    }
}
