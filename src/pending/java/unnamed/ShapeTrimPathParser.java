/*
 * Loops while jsonReader.j() returns true, switching on the result of Z for TRIM_PATH_KEYS on each
 * pass. Three cases read float animations with AnimatableValueReader. The others read the string
 * str, the type through ShapeTrimPath.Type.forId and the hd flag. The collected values then build
 * one ShapeTrimPath.
 */
package unnamed;

import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class ShapeTrimPathParser {
    /**
     * The switch in parseTrimPath has cases 0 to 5 in the same order as these six names, so adding
     * or moving a name needs the matching change to the cases.
     */
    public static final JsonReader.Options TRIM_PATH_KEYS = JsonReader.Options.of("s", "e", "o", "nm", "m", "hd");

    public static ShapeTrimPath parseTrimPath(JsonReader jsonReader, CompositionInfo lottieComposition) throws IOException {
        String str = null;
        boolean hd = false;
        ShapeTrimPath.Type type = null;
        FloatKeyframeAnimation sAnim = null;
        FloatKeyframeAnimation eAnim = null;
        FloatKeyframeAnimation oAnim = null;
        while (jsonReader.j()) {
            switch (jsonReader.Z(TRIM_PATH_KEYS)) {
                case 0:
                    sAnim = AnimatableValueReader.readFloatValue(jsonReader, lottieComposition, false);
                    break;
                case 1:
                    eAnim = AnimatableValueReader.readFloatValue(jsonReader, lottieComposition, false);
                    break;
                case 2:
                    oAnim = AnimatableValueReader.readFloatValue(jsonReader, lottieComposition, false);
                    break;
                case 3:
                    str = jsonReader.y();
                    break;
                case 4:
                    type = ShapeTrimPath.Type.forId(jsonReader.u());
                    break;
                case 5:
                    hd = jsonReader.l();
                    break;
                // Any result outside 0 to 5 goes to jsonReader.i0() and changes none of the
                // collected values.
                default:
                    jsonReader.i0();
                    break;
            }
        }
        // Values never read keep their starting values: null for str, the type and the three
        // animations, and false for hd.
        return new ShapeTrimPath(str, type, sAnim, eAnim, oAnim, hd);
    }
}
