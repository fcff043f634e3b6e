/*
 * Reads one JSON object with a Lottie JsonReader and builds a RectangleModel from the keys it
 * finds, parsing position with PathValueParser and size and roundedness with ValueParser.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Parse a rectangle shape from a rectangle object.
 */
public class RectangleShapeParser {
  /**
   * The cases in parse follow the order of these keys, so adding or reordering a key means
   * changing the switch to match.
   */
  public static final JsonReader.Options NAMES =
      JsonReader.Options.of("nm", "p", "s", "r", "hd");

  public static RectangleModel parse(
      JsonReader reader, CompositionInfo composition) throws IOException {
    // Keys absent from the JSON leave these at their defaults: null for the values and false for
    // hidden.
    String name = null;
    KeyframeSource<PointF, PointF> position = null;
    PointValue size = null;
    FloatValue roundedness = null;
    boolean hidden = false;

    while (reader.j()) {
      switch (reader.Z(NAMES)) {
        case 0:
          name = reader.y();
          break;
        case 1:
          position = PathValueParser.parsePosition(reader, composition);
          break;
        case 2:
          size = ValueParser.parsePoint(reader, composition);
          break;
        case 3:
          roundedness = ValueParser.parseFloat(reader, composition);
          break;
        case 4:
          hidden = reader.l();
          break;
        // Any other result is passed to reader.i0() so that unknown keys do not stop the loop.
        default:
          reader.i0();
      }
    }

    return new RectangleModel(name, position, size, roundedness, hidden);
  }
}
