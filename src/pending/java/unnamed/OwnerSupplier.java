/*
 * Deferred computation that holds a KotlinOwner and returns KotlinOwner.computeValue on it at
 * every invoke.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class OwnerSupplier implements Function0 {
    public final KotlinOwner owner;

    public OwnerSupplier(KotlinOwner owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return KotlinOwner.computeValue(owner);
    }
}
