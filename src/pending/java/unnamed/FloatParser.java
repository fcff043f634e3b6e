/*
 * Reads one float with JsonPointParser.parseFloat and returns it multiplied by scale and boxed, so
 * 2.5 with scale 2 gives 5.0.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class FloatParser implements ValueParser<Float> {
    public static final FloatParser INSTANCE = new FloatParser();

    @Override
    public Float parseScaledFloat(JsonReader reader, float scale) throws IOException {
        return Float.valueOf(JsonPointParser.parseFloat(reader) * scale);
    }
}
