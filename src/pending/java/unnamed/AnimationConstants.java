/*
 * Shared constant values for animation code: boxed Integer and Float numbers, reusable PointF and
 * AnimationBounds instances, an empty ColorFilter, Integer array and Path, the default Typeface
 * and a one-pixel bitmap. As interface fields they are implicitly public, static and final. They
 * are all created together when the interface is initialised.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;

public interface AnimationConstants {
    static final Integer INTEGER_ONE = 1;
    static final Integer INTEGER_TWO = 2;
    static final Integer INTEGER_THREE = 3;
    static final Integer INTEGER_FOUR = 4;
    static final Integer INTEGER_FIVE = 5;
    static final Float FLOAT_FIFTEEN = Float.valueOf(15.0f);
    static final Float FLOAT_SIXTEEN = Float.valueOf(16.0f);
    static final Float FLOAT_SEVENTEEN = Float.valueOf(17.0f);
    static final Float FLOAT_ZERO = Float.valueOf(0.0f);
    /**
     * These PointF objects, like sharedBounds below, are single mutable instances shared by every
     * user, so a value written into one is seen by all. final fixes only the reference.
     */
    static final PointF firstPoint = new PointF();
    static final PointF secondPoint = new PointF();
    static final PointF thirdPoint = new PointF();
    static final PointF fourthPoint = new PointF();
    static final PointF fifthPoint = new PointF();
    static final AnimationBounds sharedBounds = new AnimationBounds();
    static final Float FLOAT_ONE = Float.valueOf(1.0f);
    static final Float FLOAT_ONE_POINT_ONE = Float.valueOf(1.1f);
    static final Float FLOAT_ONE_POINT_TWO = Float.valueOf(1.2f);
    static final Float FLOAT_ONE_POINT_THREE = Float.valueOf(1.3f);
    /**
     * FLOAT_ZERO_COPY and FLOAT_ZERO_ALIAS hold the same Float object as FLOAT_ZERO, as the _COPY
     * fields for 15, 16 and 17 do, so == between them is true.
     */
    static final Float FLOAT_ZERO_COPY = FLOAT_ZERO;
    static final Float FLOAT_ZERO_ALIAS = FLOAT_ZERO_COPY;
    static final Float FLOAT_TWO = Float.valueOf(2.0f);
    static final Float FLOAT_THREE = Float.valueOf(3.0f);
    static final Float FLOAT_FOUR = Float.valueOf(4.0f);
    static final Float FLOAT_FIVE = Float.valueOf(5.0f);
    static final Float FLOAT_SIX = Float.valueOf(6.0f);
    static final Float FLOAT_SEVEN = Float.valueOf(7.0f);
    static final Float FLOAT_EIGHT = Float.valueOf(8.0f);
    static final Float FLOAT_NINE = Float.valueOf(9.0f);
    static final Float FLOAT_TEN = Float.valueOf(10.0f);
    static final Float FLOAT_ELEVEN = Float.valueOf(11.0f);
    static final Float FLOAT_TWELVE = Float.valueOf(12.0f);
    static final Float FLOAT_TWELVE_POINT_ONE = Float.valueOf(12.1f);
    static final Float FLOAT_THIRTEEN = Float.valueOf(13.0f);
    static final Float FLOAT_FOURTEEN = Float.valueOf(14.0f);
    static final Float FLOAT_FIFTEEN_COPY = FLOAT_FIFTEEN;
    static final Float FLOAT_SIXTEEN_COPY = FLOAT_SIXTEEN;
    static final Float FLOAT_SEVENTEEN_COPY = FLOAT_SEVENTEEN;
    static final Float FLOAT_EIGHTEEN = Float.valueOf(18.0f);
    static final ColorFilter emptyColorFilter = new ColorFilter();
    static final Integer[] EMPTY_INTEGER_ARRAY = new Integer[0];
    static final Typeface defaultTypeface = Typeface.DEFAULT;
    /**
     * Creating this bitmap is part of initialising the interface, so the first access to any field
     * here also allocates it.
     */
    static final Bitmap ONE_PIXEL_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    static final Path emptyPath = new Path();
    public static final CharSequence DYNAMIC_TEXT = createDynamicText();

    /**
     * Returns the literal "dynamic_text" unchanged, so DYNAMIC_TEXT always holds that string.
     */
    static CharSequence createDynamicText() {
        CharSequence input = "dynamic_text";
        return input;
    }
}
