package unnamed

import kotlin.reflect.jvm.internal.impl.name.findValueForMostSpecificFqname
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

/**
 * Stores associations from class FQ names to the particular values of an annotation
 */
class JavaNullabilityStates<T>(
    states: Map<FqName, T>
) : kotlin.reflect.jvm.internal.impl.load.java.e<T> {
    val states: Map<FqName, T>
    val storageManager = LockBasedStorageManager("Java nullability annotation states")
    val memoizedStates: Predicate<FqName, T>

    init {
        this.states = states
        // Memoized, so each FQ name is looked up once, and null results are cached as well.
        this.memoizedStates = storageManager.createMemoizedFunctionWithNullableValues<FqName, T> { lookupValue(this, it) }
    }

    /**
     * @param fqName class FQ name
     * @return value of the annotation associated with fqName or null if there's no association
     */
    override fun a(fqName: FqName): T? {
        return memoizedStates.invoke(fqName)
    }

    companion object {

        private fun <T> lookupValue(states: JavaNullabilityStates<T>, fqName: FqName?): T? {
            // fqName is never null here because a() only accepts non-null names. The lookup
            // returns the value of the most specific matching name.
            return findValueForMostSpecificFqname<T>(fqName!!, states.states)
        }
    }
}
