package unnamed

import android.content.Context

/**
 * The signed-in user's access token for requests the app makes outside its API clients (web views'
 * Authorization header and cookie). The tokens are the ones AppInitializer stores after sign-in;
 * null when the user isn't signed in.
 */
object AuthTokenProvider {

    @JvmStatic
    fun getAccessToken(context: Context): String? = AppInitializer.getToken(context)

    @JvmStatic
    fun getToken(context: Context): String? = AppInitializer.getToken(context)
}
