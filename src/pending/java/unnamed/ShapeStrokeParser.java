/*
 * Builds a TrimPathModel from a JsonReader by looping over its entries and switching on the int
 * that reader.Z returns for the names table. Cases 0 to 4 fill the name, a position value, a size
 * value, the hidden flag and the simultaneity flag. Any other result skips that entry, and fields
 * never seen keep their defaults: null values and false for hidden.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class ShapeStrokeParser {

    public static final JsonReader.a names = JsonReader.a.a("nm", "p", "s", "hd", "d");

    public static TrimPathModel parse(JsonReader reader, CompositionInfo composition, int trimProcessMode)
            throws IOException {
        String name = null;
        PositionValue<PointF, PointF> startValue = null;
        SizeValue endValue = null;
        boolean hidden = false;
        // The default comes from the caller's mode: simultaneously is true only when
        // trimProcessMode is 3.
        boolean simultaneously = trimProcessMode == 3;

        while (reader.j()) {
            switch (reader.Z(names)) {
                case 0:
                    name = reader.y();
                    break;
                case 1:
                    startValue = PositionParser.parse(reader, composition);
                    break;
                case 2:
                    endValue = ValueParser.parseSize(reader, composition);
                    break;
                case 3:
                    hidden = reader.l();
                    break;
                case 4:
                    // A value read here replaces the mode-derived default, being true only when
                    // that value equals 3.
                    simultaneously = reader.u() == 3;
                    break;
                default:
                    reader.e0();
                    reader.i0();
            }
        }
        return new TrimPathModel(name, startValue, endValue, simultaneously, hidden);
    }
}
