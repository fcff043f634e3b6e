/*
 * Reads an OkHttp response body into a value through Gson's TypeAdapter. It rejects bodies with
 * content after the first JSON value and closes the body on every path.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class JsonResponseBodyConverter<T> implements Converter2<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public JsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody body) throws IOException {
        T result;
        JsonReader jsonReader = this.gson.newJsonReader(body.charStream());
        try {
            result = this.adapter.read(jsonReader);
            // Trailing content such as the second object in {"a":1}{"b":2} throws JsonIOException
            // instead of being ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // Runs on success and on any exception, so the response body is always released.
            body.close();
        }
    }
}
