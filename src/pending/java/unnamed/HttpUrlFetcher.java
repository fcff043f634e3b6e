/*
 * Each call builds a new connection, connects it immediately and returns it wrapped in fs0; a
 * malformed URL surfaces as MalformedURLException, a subclass of IOException.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a GET connection to the given URL.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HttpUrlFetcher implements iK1 {

    @Override
    @NonNull
    public cK1 a(@NonNull String url) throws IOException {
        URL urlObj = new URL(url);
        // The cast needs an http or https URL; other schemes open a connection of another class
        // and throw ClassCastException.
        HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
        connection.setRequestMethod("GET");
        connection.connect();

        return new fs0(connection);
    }
}
