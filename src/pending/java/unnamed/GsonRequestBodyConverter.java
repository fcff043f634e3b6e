/*
 * Serialises a value with the given TypeAdapter through a Gson JsonWriter that writes UTF-8 text
 * into a Buffer2. The bytes are then wrapped in an okhttp RequestBody carrying MEDIA_TYPE. The
 * converter keeps no per-call state, only the Gson instance and the adapter.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public final class GsonRequestBodyConverter<T> implements Converter2<T, okhttp3.RequestBody> {
    public static final okhttp3.MediaType MEDIA_TYPE = okhttp3.MediaType.e("application/json; charset=UTF-8");
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public final TypeAdapter<T> adapter;
    public final Gson gson;

    public GsonRequestBodyConverter(Gson gson2, TypeAdapter<T> adapter) {
        this.gson = gson2;
        this.adapter = adapter;
    }

    @Override
    public okhttp3.RequestBody convert(T value) throws IOException {
        Buffer2 buffer = new Buffer2();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = this.gson.newJsonWriter(writer);
        this.adapter.write(jsonWriter, value);
        // Closing the JsonWriter closes the OutputStreamWriter, which flushes its buffered
        // characters into the buffer before readByteArray takes the bytes.
        jsonWriter.close();
        return okhttp3.RequestBody.create(MEDIA_TYPE, buffer.readByteArray());
    }
}
