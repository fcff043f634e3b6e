/*
 * Reads effect entries from JSON. parseEffects scans the names of an object that the caller has
 * already opened. For an "ef" array it calls parseEffect on each element and keeps the last
 * non-null result. parseEffect consumes one object and builds an EffectValue from its "v" only
 * when a "ty" of 0 came earlier in that object.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class EffectParsers {
  public static final JsonReader.Options EF_KEY = JsonReader.Options.of("ef");
  public static final JsonReader.Options TYPE_VALUE_KEYS = JsonReader.Options.of("ty", "v");

  @Nullable
  public static EffectValue parseEffects(JsonReader reader, CompositionInfo composition) throws IOException {
    EffectValue effectValue = null;

    // No beginObject or endObject call appears here, so the reader must already be inside an
    // object and the caller closes it.
    while (reader.hasNext()) {
      switch (reader.selectName(EF_KEY)) {
        case 0:
          reader.beginArray();
          while (reader.hasNext()) {
            EffectValue effect = parseEffect(reader, composition);
            if (effect != null) {
              effectValue = effect;
            }
          }
          reader.endArray();
          break;
        default:
          // An unmatched name is not consumed by selectName, so it is skipped before its value.
          reader.skipName();
          reader.skipValue();
          break;
      }
    }

    return effectValue;
  }

  @Nullable
  public static EffectValue parseEffect(JsonReader reader, CompositionInfo composition)
      throws IOException {
    EffectValue value = null;
    boolean hasType = false;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(TYPE_VALUE_KEYS)) {
        case 0:
          // Only type 0 makes the following "v" value count
          int typeInt = reader.nextInt();
          hasType = typeInt == 0;
          break;
        case 1:
          if (hasType) {
            // Field order matters: {"ty":0,"v":...} yields a value, while {"v":...,"ty":0} skips
            // "v" and returns null.
            value = new EffectValue(ValueParsers.parseValue(reader, composition));
          } else {
            reader.skipValue();
          }
          break;
        default:
          reader.skipName();
          reader.skipValue();
          break;
      }
    }
    reader.endObject();
    return value;
  }
}
