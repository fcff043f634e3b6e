package unnamed

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.annotations.Expose

/**
 * Skips, when parsing, the fields marked @Expose(deserialize = false), without making every other
 * field need @Expose (as GsonBuilder.excludeFieldsWithoutExposeAnnotation would).
 */
class DeserializationExclusionStrategy : ExclusionStrategy {

    override fun shouldSkipField(f: FieldAttributes): Boolean {
        val expose = f.getAnnotation(Expose::class.java) ?: return false
        return !expose.deserialize
    }

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}
