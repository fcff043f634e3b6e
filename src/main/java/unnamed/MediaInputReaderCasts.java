/*
 * Casts an object to MediaParser.InputReader, throwing ClassCastException on mismatch.
 */
package unnamed;

import android.media.MediaParser;

public final class MediaInputReaderCasts {
    public static MediaParser.InputReader asInputReader(Object o) {
        return (MediaParser.InputReader) o;
    }
}
