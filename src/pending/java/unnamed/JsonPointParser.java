/*
 * Reads points and colors from a Lottie JsonReader. parsePoint dispatches on the next token to one
 * of three readers, for bare numbers, an array, or an object with x and y keys, and each reader
 * multiplies both coordinates by scale. parsePointList expects an array of arrays and parses each
 * inner one as a point. parseFloat accepts either a number or the first element of an array.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PointF;

import androidx.annotation.ColorInt;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonPointParser {
	/**
	 * The switch in parsePointFromObject maps case 0 to x and case 1 to y, which matches this key
	 * order.
	 */
	public static final JsonReader.a PROPERTY_NAMES = JsonReader.a.a("x", "y");

	/**
	 * The first two values become x and y, and the remaining elements are skipped until END_ARRAY,
	 * so [10, 20, 5] with scale 2 gives (20, 40).
	 */
	public static PointF parsePointFromArray(JsonReader reader, float scale) throws IOException {
		reader.c();
		float x = (float) reader.o();
		float y = (float) reader.o();
		while (reader.C() != JsonReader.Token.END_ARRAY) {
			reader.i0();
		}
		reader.g();
		return new PointF(x * scale, y * scale);
	}

	/**
	 * Reached when the next token is a NUMBER; any values after the first two are skipped.
	 */
	public static PointF parsePointFromNumbers(JsonReader reader, float scale) throws IOException {
		float x = (float)reader.o();
		float y = (float)reader.o();
		while (reader.j()) {
			reader.i0();
		}
		return new PointF(x * scale, y * scale);
	}

	/**
	 * Keys other than x and y are skipped. A missing key leaves that coordinate at 0 before
	 * scaling, and each value may be a number or an array, since it is read through parseFloat.
	 */
	public static PointF parsePointFromObject(JsonReader reader, float scale) throws IOException {
		float x = 0f;
		float y = 0f;

		reader.d();
		while (reader.j()) {
			switch (reader.Z(PROPERTY_NAMES)) {
				case 0:
					x = parseFloat(reader);
					break;
				case 1:
					y = parseFloat(reader);
					break;
				default:
					reader.e0();
					reader.i0();
			}
		}
		reader.i();
		return new PointF(x * scale, y * scale);
	}

	@ColorInt
	public static int parseColor(JsonReader reader) throws IOException {
		reader.c();
		// Components are multiplied by 255 and truncated, and alpha is fixed at 255: 1.0, 0.5, 0
		// gives red 255, green 127, blue 0. Any fourth value is skipped.
		int r = (int) (reader.o() * 255);
		int g = (int) (reader.o() * 255);
		int b = (int) (reader.o() * 255);
		while (reader.j()) {
			reader.i0();
		}
		reader.g();
		return Color.argb(255, r, g, b);
	}

	public static PointF parsePoint(JsonReader reader, float scale) throws IOException {
		switch (reader.C()) {
			case NUMBER:
				return parsePointFromNumbers(reader, scale);
			case BEGIN_ARRAY:
				return parsePointFromArray(reader, scale);
			case BEGIN_OBJECT:
				return parsePointFromObject(reader, scale);
			default:
				// Any other token, such as a string or null, is rejected, with the token named in
				// the message.
				throw new IllegalArgumentException("Unknown point starts with " + reader.C());
		}
	}

	public static List<PointF> parsePointList(JsonReader reader, float scale) throws IOException {
		List<PointF> points = new ArrayList<>();

		reader.c();
		// The loop stops at the first element whose token is not BEGIN_ARRAY; with scale 1, [[1,
		// 2], [3, 4]] gives (1, 2) and (3, 4).
		while (reader.C() == JsonReader.Token.BEGIN_ARRAY) {
			reader.c();
			points.add(parsePoint(reader, scale));
			reader.g();
		}
		reader.g();
		return points;
	}

	public static float parseFloat(JsonReader reader) throws IOException {
		JsonReader.Token token = reader.C();
		switch (token) {
			case NUMBER:
				return (float) reader.o();
			// For an array, only the first element is kept.
			case BEGIN_ARRAY:
				reader.c();
				float val = (float) reader.o();
				while (reader.j()) {
					reader.i0();
				}
				reader.g();
				return val;
			default:
				throw new IllegalArgumentException("Unknown value for token of type " + token);
		}
	}
}
