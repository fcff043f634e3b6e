/*
 * Saves, loads and clears a cached Facebook Profile as a JSON string. It is stored under one key
 * in private SharedPreferences taken from the SDK's application context.
 */
package unnamed

import android.content.Context
import com.facebook.FacebookSdk
import com.facebook.Profile
import org.json.JSONException
import org.json.JSONObject

class FacebookProfileCache {

  /**
   * Read when the cache is constructed, so the SDK context must already exist.
   */
  private val preferences = FacebookSdk.getApplicationContext()
      .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE)

  fun clear() {
    preferences.edit().remove(CACHED_PROFILE_KEY).apply()
  }

  fun load(): Profile? {
    val dataJSON = preferences.getString(CACHED_PROFILE_KEY, null)

    // A missing entry and malformed JSON both yield null.
    if (dataJSON != null) {
      try {
        val jsonObject = JSONObject(dataJSON)
        return Profile(jsonObject)
      } catch (e: JSONException) {
        return null
      }

    }
    return null
  }

  fun save(profile: Profile) {
    val jsonObject = profile.c()

    // Nothing is written when c() returns null, so an earlier cached profile stays.
    if (jsonObject != null) {
      preferences.edit().putString(CACHED_PROFILE_KEY, jsonObject.toString()).apply()
    }
  }

  companion object {
    private val CACHED_PROFILE_KEY = "com.facebook.ProfileManager.CachedProfile"
  }
}
