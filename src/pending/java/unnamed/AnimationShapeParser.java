/*
 * Reads one shape layer object from a Lottie JSON stream key by key and builds a
 * ShapePathContentFactory from its name, index, type and hidden flag.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class AnimationShapeParser {

    /**
     * Keys are listed in the same order as the switch cases below: nm feeds the name, ind the
     * index, ks the type, hd the hidden flag.
     */
    public static JsonReader.a NAMES = JsonReader.a.a ("nm", "ind", "ks", "hd");


    public static ShapePathContentFactory parseShapeLayer(JsonReader jsonReader, CompositionInfo compositionInfo) throws IOException {
        String name = null;
        int index = 0;
        boolean hidden = false;
        ShapeType type = null;
        while (jsonReader.j()) {
            switch (jsonReader.Z(NAMES)) {
                case 0:
                    name = jsonReader.y();
                    break;
                case 1:
                    index = jsonReader.u();
                    break;
                case 2:
                    type = ValueParser.parseShapeType(jsonReader, compositionInfo);
                    break;
                case 3:
                    hidden = jsonReader.l();
                    break;
                default:
                    jsonReader.i0();
            }
        }

        // Absent keys leave a null name, index 0, a null type and hidden false, which are passed
        // on unchanged.
        return new ShapePathContentFactory(name, index, type, hidden);
    }
}
