package unnamed;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Tells which region an API server URL belongs to.
 */
public class ServerRegions {

    private static final ServerRegions INSTANCE = new ServerRegions();

    public static ServerRegions getInstance() {
        return INSTANCE;
    }

    private ServerRegions() {
    }

    /**
     * Test servers are "QA": a host marked -qa, -pp, -automation or -scrum, or a URL with an
     * explicit port. Any other valid URL is "Production". Null, empty or malformed URLs give null.
     */
    public String getRegionName(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            return null;
        }
        URL url;
        try {
            url = new URL(serverUrl);
        } catch (MalformedURLException e) {
            return null;
        }
        String host = url.getHost();
        if (url.getPort() != -1 || host.contains("-qa") || host.contains("-pp")
                || host.contains("-automation") || host.contains("-scrum")) {
            return "QA";
        }
        return "Production";
    }
}
