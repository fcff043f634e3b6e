/*
 * Holds either literal text or an Android string resource id and resolves them to a display
 * string, preferring the text. Equality, hash and toString compare both fields, so two holders
 * that resolve to the same string can still be unequal.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class TextOrResource<String, Int>(
    var text: kotlin.String? = "",
    var resId: kotlin.Int = 0
) {
    /**
     * Non-empty text wins. Otherwise a non-zero resId is looked up. Null or empty text together
     * with resId 0 yields "".
     */
    fun resolve(context: Context): kotlin.String? {
        val str = text
        if (str != null && str.isNotEmpty()) {
            return text
        }
        if (resId != 0) {
            return context.getString(resId)
        }
        return ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextOrResource<*, *>) return false
        if (text != other.text) return false
        return resId == other.resId
    }

    override fun hashCode(): kotlin.Int {
        return (text?.hashCode() ?: 0) * 31 + resId.hashCode()
    }

    override fun toString(): kotlin.String {
        return "(${text ?: ""}, $resId)"
    }
}
