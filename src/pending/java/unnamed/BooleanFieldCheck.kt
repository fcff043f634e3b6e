/*
 * Pairs a Boolean field accessor on Target with a test over Target objects.
 */
package unnamed

interface BooleanFieldCheck<Target> {
    val accessor: FieldAccessor<Target, Boolean>

    fun test(obj: Target): Boolean
}
