/*
 * Parses one shape keyframe from Lottie JSON and wraps it in an ExpandableKeyframe for the
 * composition.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class ShapeParser {

  public static ExpandableKeyframe parseShape(
      JsonReader reader, CompositionInfo composition)
      throws IOException {
    // closed is true when C() reports that the next token begins an object, and it is passed on to
    // KeyframeParser.
    boolean closed = reader.C() == JsonReader.Token.BEGIN_OBJECT;
    Keyframe shape =
        KeyframeParser.parse(reader, composition, ValueFactories.getShapeDataFactory(),
            ShapeDataParser.INSTANCE, closed, false);
    return new ExpandableKeyframe(composition, shape);
  }
}
