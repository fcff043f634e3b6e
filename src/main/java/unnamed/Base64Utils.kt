package unnamed

import android.util.Base64

object Base64Utils {

    /**
     * The bytes as Base64 text without line breaks.
     */
    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
