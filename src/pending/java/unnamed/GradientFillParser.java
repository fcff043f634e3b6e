/*
 * Reads one gradient fill shape from a Lottie JSON object into a GradientFill. Each key is matched
 * by its index in SHAPE_KEY_NAMES. The g entry is a nested object, and its p count must come
 * before k, or the colour parser receives -1 as the point count. Unknown keys are skipped, a
 * missing opacity becomes a single keyframe of 100, and the fill rule defaults to winding.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.Collections;

public class GradientFillParser {

    /**
     * The switch cases depend on this order, because selectName returns the index in this list;
     * for example, t is index 3 and selects the gradient type.
     */
    public static final JsonReader.Options SHAPE_KEY_NAMES =
            JsonReader.Options.of("nm", "g", "o", "t", "s", "e", "r", "hd");

   public static GradientFill parseGradientFill(
            JsonReader reader, CompositionInfo composition) throws IOException {
        String name = null;
        GradientType gradientType = null;
        GradientColorValue gradient = null;
        IntegerValue opacity = null;
        PointValue startPoint = null;
        PointValue endPoint = null;
        Path.FillType fillType = Path.FillType.WINDING;
        boolean hidden = false;

        while (reader.j()) {
            switch (reader.selectName(SHAPE_KEY_NAMES)) {
                case 0:
                    name = reader.y();
                    break;
                case 1:
                    // Reset for each g entry; if k is read before p, parseGradientColor receives
                    // -1.
                    int points = -1;
                    reader.d();
                    while (reader.j()) {
                        switch (reader.selectName(PATH_KEY_NAMES)) {
                            case 0:
                                points = reader.nextInt();
                                break;
                            case 1:
                                gradient = ValueParser.parseGradientColor(reader, composition, points);
                                break;
                            default:
                                reader.e0();
                                reader.i0();
                        }
                    }
                    reader.i();
                    break;
                case 2:
                    opacity = ValueParser.parseInteger(reader, composition);
                    break;
                case 3:
                    // A value of 1 gives linear; any other integer gives radial.
                    gradientType = reader.nextInt() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
                    break;
                case 4:
                    startPoint = ValueParser.parsePoint(reader, composition);
                    break;
                case 5:
                    endPoint = ValueParser.parsePoint(reader, composition);
                    break;
                case 6:
                    // A value of 1 gives winding; any other integer gives even-odd.
                    fillType = reader.nextInt() == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
                    break;
                case 7:
                    hidden = reader.l();
                    break;
                default:
                    reader.e0();
                    reader.i0();
            }
        }

        // Without an opacity entry the fill defaults to full opacity.
        if (opacity == null) {
            opacity = new IntegerValue(Collections.<Keyframe<Integer>>singletonList(new Keyframe<Integer>(100)));
        }

        // The two null arguments fill constructor slots that this parser never reads from the
        // JSON.
        return new GradientFill(name, gradientType, fillType, gradient, opacity, startPoint, endPoint,
                null, null, hidden);
    }

    /**
     * Although it is declared after the method, this static field is initialised when the class
     * loads, so it is ready before parseGradientFill runs; p is index 0 and k is index 1.
     */
    public static final JsonReader.Options PATH_KEY_NAMES = JsonReader.Options.of("p", "k");

}
