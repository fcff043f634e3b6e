/*
 * Serializes a value into an OkHttp RequestBody as UTF-8 JSON using Gson and a given TypeAdapter.
 * In streaming mode it returns a StreamingJsonRequestBody, which writes later. Otherwise it writes
 * the JSON into a Buffer2 right away and wraps the bytes with the JSON media type.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class JsonRequestBodyConverter<T> implements Converter2<T, RequestBody> {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.e("application/json; charset=UTF-8");
    public final Gson gson;
    public final TypeAdapter<T> adapter;
    public final boolean streaming;

    public JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter, boolean streaming) {
        this.gson = gson;
        this.adapter = adapter;
        this.streaming = streaming;
    }

    public static <T> void writeJson(ByteSink sink, Gson gson, TypeAdapter<T> adapter, T value) throws IOException {
        JsonWriter jsonWriter = gson.newJsonWriter(new OutputStreamWriter(sink.outputStream(), StandardCharsets.UTF_8));
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter closes the buffered OutputStreamWriter, which flushes any pending
        // characters into the sink.
        jsonWriter.close();
    }

    @Override
    public RequestBody convert(T t) throws IOException {
        if (this.streaming) {
            return new StreamingJsonRequestBody<>(this.gson, this.adapter, t);
        }
        Buffer2 buffer = new Buffer2();
        writeJson(buffer, this.gson, this.adapter, t);
        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
    }
}
