package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.getModule
import kotlin.reflect.jvm.internal.impl.resolve.scopes.c as MemberScope
import kotlin.reflect.jvm.internal.impl.storage.getValue
import kotlin.reflect.jvm.internal.impl.types.checker.b as KotlinTypeRefiner

/**
 * Keeps the scope of a class computed lazily for the refiner of its owner module. Other refiners get the owner
 * module's scope unless they need refinement for the class, in which case they are asked for the refined scope.
 */
public class ScopeHolder<T : MemberScope> private constructor(
        private val moduleDescriptor: ClassDescriptor,
        storageManager: StorageManager,
        private val scopeFactory: (refiner: KotlinTypeRefiner) -> T,
        private val kotlinTypeRefiner: KotlinTypeRefiner
) {
    /**
     * Built at most once, with the owner module's refiner, and shared by later callers.
     */
    private val lazyScope = storageManager.c { scopeFactory(kotlinTypeRefiner) }

    public fun refinedScope(kotlinTypeRefiner: KotlinTypeRefiner): T {
        // When this check fails, the shared owner-module scope is returned.
        if (!kotlinTypeRefiner.d(moduleDescriptor.getModule())) {
            return scopeForOwnerModule
        }
        val typeConstructor: TypeConstructor = moduleDescriptor.h()

        // When this check fails, the class needs no separate scope for this refiner.
        if (!kotlinTypeRefiner.e(typeConstructor)) {
            return scopeForOwnerModule
        }
        // Builds the scope with the caller's refiner, not the owner's, through the refiner itself.
        return kotlinTypeRefiner.c(moduleDescriptor) { scopeFactory(kotlinTypeRefiner) }
    }

    /**
     * Delegates to lazyScope, so first access builds it.
     */
    public val scopeForOwnerModule: T by lazyScope

    companion object {
        public fun <T : MemberScope> create(
                classDescriptor: ClassDescriptor,
                storageManager: StorageManager,
                kotlinTypeRefinerForOwnerModule: KotlinTypeRefiner,
                scopeFactory: (kotlinTypeRefiner: KotlinTypeRefiner) -> T
        ): ScopeHolder<T> =
                ScopeHolder(classDescriptor, storageManager, scopeFactory, kotlinTypeRefinerForOwnerModule)
    }
}
