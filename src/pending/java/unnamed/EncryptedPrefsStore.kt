package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Secure store implementation backed by [EncryptedSharedPreferences].
 */
internal class EncryptedPrefsStore(context: Context) : SecureStorage.SecureStore {

    private val appContext = context.applicationContext

    private var cachedPreferences: SharedPreferences? = null

    // Set once the encrypted store is found empty or broken, so it isn't set up again on every call.
    private var encryptedUnavailable = false

    /**
     * A non-empty plain value always wins; a null or empty one falls back to the encrypted store,
     * which may also give null.
     */
    override fun read(key: String): String? {
        // Plain prefs are the source of truth when populated.
        val plain = getPlainPreferences().getString(key, null)
        if (!plain.isNullOrEmpty()) {
            SecureLog.info("SecureStoreV2 read: legacy-plaintext-migrated")
            return plain
        }
        return getEncryptedPreferences()?.getString(key, null)
    }

    override fun remove(key: String) {
        getPlainPreferences().edit().remove(key).apply()
        getEncryptedPreferences()?.edit()?.remove(key)?.apply()
    }

    /**
     * Removes from both stores. The plain removal is applied asynchronously, and the encrypted one
     * is committed synchronously.
     */
    override fun removeCommit(key: String) {
        getPlainPreferences().edit().remove(key).apply()
        getEncryptedPreferences()?.edit()?.remove(key)?.commit()
    }

    /**
     * Null when the encrypted file has no user entries or crypto is broken.
     */
    @Synchronized
    private fun getEncryptedPreferences(): SharedPreferences? {
        // Synchronized so that two threads never build the master key and the encrypted file at
        // the same time.
        val cached = cachedPreferences
        // Once marked unavailable, this always returns null for the life of this object.
        if (cached != null || encryptedUnavailable) return cached
        // If the secure file has no user entries, the key and file are never built.
        if (!hasPlainEntries()) {
            encryptedUnavailable = true
            return null
        }

        try {
            val masterKey = MasterKey.Builder(appContext, MASTER_KEY_ALIAS)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            cachedPreferences = EncryptedSharedPreferences.create(
                appContext,
                SECURE_FILE_NAME,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            // On failure, no instance is cached, so every later call returns null without
            // retrying.
            encryptedUnavailable = true
            SecureLog.error("SecureStoreV2 read: legacy-corrupt-wiped", e)
            // Delete the unreadable encrypted file.
            appContext.deleteSharedPreferences(SECURE_FILE_NAME)
        }
        return cachedPreferences
    }

    // Ignore MasterKey bookkeeping; a populated store has at least one user entry.
    private fun hasPlainEntries(): Boolean =
        appContext.getSharedPreferences(SECURE_FILE_NAME, Context.MODE_PRIVATE)
            .all.keys.any { !it.startsWith(ENCRYPTED_MARKER_PREFIX) }

    private fun getPlainPreferences(): SharedPreferences {
        return appContext.getSharedPreferences(PLAIN_FILE_NAME, Context.MODE_PRIVATE)
    }

    companion object {
        private const val SECURE_FILE_NAME = "GETT_SF"
        private const val PLAIN_FILE_NAME = "GETTV-SP"
        private const val MASTER_KEY_ALIAS = "_androidx_security_master_key_"

        /**
         * Keys with this prefix are library bookkeeping, not user entries.
         */
        private const val ENCRYPTED_MARKER_PREFIX = "__androidx_security_crypto"
    }
}
