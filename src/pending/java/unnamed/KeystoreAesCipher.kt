/*
 * Encrypts and decrypts strings with one AES-GCM key kept in the Android Keystore under the given
 * alias. encrypt goes through getOrCreateKey, which generates a 256-bit key on first use. decrypt
 * goes through getExistingKey, which throws if no key exists yet. Both getters cache the key in
 * cachedKey. reset clears that cache and deletes the keystore entry, so blobs written before it
 * can no longer be decrypted.
 */
package unnamed

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * [SecureStorage.Encryptor] backed by the Android Keystore. Ciphertext blobs are Base64 of
 * `IV || ciphertext || tag` (12-byte IV, 16-byte auth tag — together 28 bytes of framing around the plaintext).
 */
class KeystoreAesCipher(
    private val alias: String
) : SecureStorage.Encryptor {

    /**
     * Volatile so that the null written by reset, which takes no lock, is seen by the synchronized
     * getters on other threads.
     */
    @Volatile
    private var cachedKey: SecretKey? = null

    override fun encrypt(plaintext: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey())
        val ciphertext = cipher.doFinal(plaintext.toByteArray(StandardCharsets.UTF_8))
        // The provider picks a fresh IV at init, so it is read back here and prepended. For
        // example, a 2-byte plaintext gives 18 cipher bytes, 30 combined bytes and 40 Base64
        // characters.
        val combined = cipher.iv + ciphertext
        return Base64.getEncoder().encodeToString(combined)
    }

    override fun decrypt(blob: String): String {
        val combined = Base64.getDecoder().decode(blob)

        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The first 12 bytes are the IV. A blob shorter than that, a different key or altered
        // bytes make init or doFinal throw instead of returning text.
        val spec = GCMParameterSpec(GCM_TAG_LEN_BITS, combined, 0, IV_LEN_BYTES)
        cipher.init(Cipher.DECRYPT_MODE, getExistingKey(), spec)
        val plaintext = cipher.doFinal(
            combined,
            IV_LEN_BYTES,
            combined.size - IV_LEN_BYTES
        )

        return String(plaintext, StandardCharsets.UTF_8)
    }

    override fun reset() {
        // The cache is cleared first so that no getter keeps returning the deleted key; the next
        // encrypt then creates a new key.
        cachedKey = null
        val ks = getKeyStore()
        if (ks.containsAlias(alias)) {
            ks.deleteEntry(alias)
        }
    }

    /** Returns the existing alias's key, or throws if none exists yet. Used on the read path. */
    @Synchronized
    fun getExistingKey(): SecretKey {
        cachedKey?.let { return it }

        val ks = getKeyStore()
        val key = ks.getKey(alias, null) as SecretKey?
            ?: throw java.security.UnrecoverableKeyException(
                "No key in AndroidKeyStore for alias $alias"
            )
        cachedKey = key
        return key
    }

    /** Returns the existing alias's key, or creates it. Used on the write path. */
    @Synchronized
    fun getOrCreateKey(): SecretKey {
        cachedKey?.let { return it }

        val ks = getKeyStore()
        val key: SecretKey = if (ks.containsAlias(alias)) {
            ks.getKey(alias, null) as SecretKey
        } else {
            val keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore"
            )
            keyGenerator.init(
                KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(KEY_SIZE_BITS)
                    .build()
            )
            keyGenerator.generateKey()
        }
        cachedKey = key
        return key
    }

    fun getKeyStore(): KeyStore =
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val KEY_SIZE_BITS = 256
        private const val GCM_TAG_LEN_BITS = 128
        private const val IV_LEN_BYTES = 12
    }
}
