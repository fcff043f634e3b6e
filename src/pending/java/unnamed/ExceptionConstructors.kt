package unnamed

import kotlinx.coroutines.internal.createConstructor
import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

@IgnoreJRERequirement
@Suppress("ObjectPropertyName", "ClassVerificationFailure")
object ExceptionConstructors : ConstructorCacheBase() {
    /** Caches the constructor function computed for each Throwable subclass. */
    private val constructorCache: ClassValue<(Throwable) -> Throwable> = ConstructorCache()

    /** Returns the cached constructor function for a given class. */
    override fun mapperFor(
        key: Class<out Throwable>
    ): (Throwable) -> Throwable = constructorCache[key]

    /**
     * ClassValue runs computeValue on the first lookup for a class and keeps the result, so later
     * lookups for that class reuse the same constructor function.
     */
    private class ConstructorCache : ClassValue<(Throwable) -> Throwable>() {

        override fun computeValue(type: Class<*>): (Throwable) -> Throwable =
            @Suppress("UNCHECKED_CAST")
            createConstructor(type as Class<out Throwable>)

    }
}
