package unnamed;

import android.content.Context;

/**
 * What RestClient needs of the stored credentials: the access token (kept by AppInitializer) and
 * the installation's unique client id (kept by AppProfile).
 */
public final class AuthStorage {

    private AuthStorage() {
    }

    /**
     * The stored access token, or "" when none is stored.
     */
    public static String getJwtToken(Context context) {
        String token = AppInitializer.getToken(context);
        return token != null ? token : "";
    }

    /**
     * The id that identifies this installation to the server.
     */
    public static String getUniqueKey(Context context) {
        return AppProfile.getInstance().getClientUniqueId();
    }
}
