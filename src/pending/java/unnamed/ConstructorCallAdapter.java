/*
 * Function0 that keeps an owner and a descriptor and, on each invoke, passes both to
 * ConstructorOwner.resolveConstructor and returns its result; the adapter itself caches nothing.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class ConstructorCallAdapter implements Function0 {
    public final ConstructorOwner owner;
    public final kotlin.reflect.jvm.internal.impl.descriptors.b descriptor;

    public ConstructorCallAdapter(ConstructorOwner owner, kotlin.reflect.jvm.internal.impl.descriptors.b descriptor) {
        this.owner = owner;
        this.descriptor = descriptor;
    }

    @Override
    public Object invoke() {
        return ConstructorOwner.resolveConstructor (this.owner, this.descriptor);
    }
}
