/*
 * Reads a Lottie text document object from a JSON reader into DocumentData. Each key is matched by
 * its position in NAMES and stored in a local, and the box position and size values are multiplied
 * by scale. Keys that never appear keep the defaults set before the loop.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class DocumentDataParser implements ValueParser<DocumentData> {
  public static final DocumentDataParser INSTANCE = new DocumentDataParser();

  /**
   * Order matters here: each key's position is the case number used in the switch, so inserting a
   * key shifts every later case.
   */
  public static final JsonReader.a NAMES = JsonReader.a.a("t", "f", "s", "j", "tr", "lh", "ls", "fc",
      "sc", "sw", "of", "ps", "sz");

  @Override
  public DocumentData parse(JsonReader reader, float scale) throws IOException {
    String text = null;
    String fontName = null;
    float size = 0;
    DocumentData.Justification justification = DocumentData.Justification.CENTER;
    int tracking = 0;
    float lineHeight = 0;
    float baseLineHeight = 0;
    int color = 0;
    int strokeColor = 0;
    float strokeWidth = 0;
    boolean strokeOverFill = true;
    PointF boxPosition = null;
    PointF boxSize = null;


    reader.d();
    while (reader.j()) {
      switch (reader.Z(NAMES)) {
        case 0:
          text = reader.y();
          break;
        case 1:
          fontName = reader.y();
          break;
        case 2:
          size = (float) reader.o();
          break;
        case 3:
          int justificationInt = reader.u();
          // Any value below zero or above CENTER's ordinal falls back to CENTER, so -1 gives
          // CENTER. In-range values index the enum directly, so its constant order must match the
          // numbers in the data.
          if (justificationInt > DocumentData.Justification.CENTER.ordinal() || justificationInt < 0) {
            justification = DocumentData.Justification.CENTER;
          } else {
            justification = DocumentData.Justification.values()[justificationInt];
          }
          break;
        case 4:
          tracking = reader.u();
          break;
        case 5:
          lineHeight = (float) reader.o();
          break;
        case 6:
          baseLineHeight = (float) reader.o();
          break;
        case 7:
          color = JsonPointParser.parseColor(reader);
          break;
        case 8:
          strokeColor = JsonPointParser.parseColor(reader);
          break;
        case 9:
          strokeWidth = (float) reader.o();
          break;
        case 10:
          strokeOverFill = reader.l();
          break;
        case 11:
          // The value is read as two successive numbers, x then y, each scaled; [10, 20] at scale
          // 2 gives (20, 40).
          reader.c();
          boxPosition = new PointF(
              (float) reader.o() * scale,
              (float) reader.o() * scale);
          reader.g();
          break;
        case 12:
          reader.c();
          // Same as the position case: first number is width, second is height, each scaled.
          boxSize = new PointF(
              (float) reader.o() * scale,
              (float) reader.o() * scale);
          reader.g();
          break;
        default:
          reader.e0();
          reader.i0();
      }
    }
    reader.i();

    return new DocumentData(
        text,
        fontName,
        size,
        justification,
        tracking,
        lineHeight,
        baseLineHeight,
        color,
        strokeColor,
        strokeWidth,
        strokeOverFill,
        boxPosition,
        boxSize);
  }
}
