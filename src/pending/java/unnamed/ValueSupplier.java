/*
 * Function0 bound to a ListUtils owner; each invoke returns ListUtils.createValue for that owner.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class ValueSupplier implements Function0 {
    public final ListUtils owner;

    public ValueSupplier(ListUtils owner) {
        this.owner = owner;
    }

    @Override
    public java.lang.Object invoke() {
        return ListUtils.createValue(owner);
    }
}
