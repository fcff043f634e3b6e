package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KeyframeListParser {

  public static JsonReader.a keyName = JsonReader.a.a("k");

  public static <T> List<Keyframe<T>> parseKeyframes(
      JsonReader reader, CompositionInfo composition, float scale, ValueParser<T> valueParser,
      boolean multiDimensional)
      throws IOException {
    List<Keyframe<T>> keyframes = new ArrayList<>();

    // A string here is an expression rather than keyframe data, so a warning is recorded and an
    // empty list is returned without linking.
    if (reader.C() == JsonReader.Token.STRING) {
      composition.addWarning("Lottie doesn't support expressions.");
      return keyframes;
    }

    reader.d();
    while (reader.j()) {
      // Every key other than "k" is skipped, along with its value.
      if (reader.Z(keyName) != 0) {
        reader.i0();
      } else {
        if (reader.C() == JsonReader.Token.BEGIN_ARRAY) {
          reader.c();
          // An array that starts with a number is one static multi-component value, so it becomes
          // a single non-animated keyframe.
          if (reader.C() == JsonReader.Token.NUMBER) {
            // For properties in which the static value is an array of numbers.
            keyframes.add(KeyframeParser.parse(reader, composition, scale,
                valueParser, false, multiDimensional));
          } else {
            // Otherwise each array element is a separate animated keyframe.
            while (reader.j()) {
              keyframes.add(KeyframeParser.parse(reader, composition, scale,
                  valueParser, true, multiDimensional));
            }
          }
          reader.g();
        } else {
          keyframes.add(KeyframeParser.parse(reader, composition, scale,
              valueParser, false, multiDimensional));
        }
      }
    }
    reader.i();

    linkKeyframes(keyframes);

    return keyframes;
  }

  /**
   * Links each keyframe to the next one: its end frame becomes the next keyframe's start frame and
   * a missing end value is taken from the next keyframe's start value. The last keyframe is dropped
   * when it lacks a start or end value and there is more than one keyframe.
   */
  public static <T> void linkKeyframes(List<? extends Keyframe<T>> keyframes) {
    int size = keyframes.size();
    for (int i = 0; i < size - 1; i++) {
      // In the first iteration, get the first and second keyframe values and so on.
      Keyframe<T> keyframe0 = keyframes.get(i);
      Keyframe<T> keyframe1 = keyframes.get(i + 1);
      keyframe0.endFrame = keyframe1.startFrame;

      if (keyframe0.endValue == null && keyframe1.startValue != null) {
        keyframe0.endValue = keyframe1.startValue;
        // An ExpandableKeyframe is refreshed only when its end value was filled in from the next
        // keyframe.
        if (keyframe0 instanceof ExpandableKeyframe) {
          ((ExpandableKeyframe) keyframe0).refresh();
        }
      }
    }

    if (size == 0) {
      return;
    }
    Keyframe<T> lastKeyframe = keyframes.get(size - 1);
    if ((lastKeyframe.startValue == null || lastKeyframe.endValue == null) && keyframes.size() > 1) {
      keyframes.remove(lastKeyframe);
    }
  }
}
