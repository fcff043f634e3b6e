/*
 * Paint subclass that can set a PorterDuff transfer mode at construction, clamps alpha to 0 to
 * 255, and ignores text locale changes.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

public class XfermodePaint extends Paint {

    public XfermodePaint() {
        super();
    }
    public XfermodePaint(int flags) {
        super(flags);
    }
    public XfermodePaint(PorterDuff.Mode mode) {
        super();
        setXfermode(new PorterDuffXfermode(mode));
    }
    public XfermodePaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * Below API 30 the alpha is written into the top byte of the color while the RGB bits are
     * kept: a is 300 and the color is 0x80FF0000, which gives 0xFFFF0000.
     */
    @Override
    public void setAlpha(int a) {
        if (Build.VERSION.SDK_INT < 30) {
            int color = getColor();
            setColor(ContentUtils.clamp(a, 0, 255) << 24 | color & 0xFFFFFF);
        } else {
            super.setAlpha(ContentUtils.clamp(a, 0, 255));
        }
    }

    /**
     * Left empty, so a locale list passed in has no effect on this paint.
     */
    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
    }
}
