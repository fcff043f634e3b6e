/*
 * Answers every lookup with nothing by default: f and g give null, and b, c and e give empty
 * lists. a and d derive their name sets from e, so they stay empty unless a subclass overrides e.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.utils.alwaysTrue

abstract class EmptyMemberScope : kotlin.reflect.jvm.internal.impl.resolve.scopes.c {
    override fun f(
            name: Name,
            location: LookupLocation
    ): ClassifierDescriptor? = null

    /**
     * Requests everything under the FUNCTIONS filter with a name filter that accepts all names,
     * then keeps only g instances and collects their names into a fresh set.
     */
    override fun a(): Set<Name> =
            e(DescriptorKindFilter.FUNCTIONS, alwaysTrue())
                    .filterIsInstance<kotlin.reflect.jvm.internal.impl.descriptors.g>()
                    .mapTo(mutableSetOf<Name>()) { it.name }

    override fun d(): Set<Name> =
            e(DescriptorKindFilter.VARIABLES, alwaysTrue())
                    .filterIsInstance<VariableDescriptor>()
                    .mapTo(mutableSetOf<Name>()) { it.name }

    override fun b(
            name: Name,
            location: LookupLocation
    ): Collection<VariableDescriptor> = emptyList()

    override fun c(
            name: Name,
            location: LookupLocation
    ): Collection<kotlin.reflect.jvm.internal.impl.descriptors.g> = emptyList()

    override fun e(
            kindFilter: DescriptorKindFilter,
            nameFilter: (Name) -> Boolean
    ): Collection<DeclarationDescriptor> = emptyList()

    /**
     * Returns null here, not an empty set, unlike a and d.
     */
    override fun g(): Set<Name>? = null

}
