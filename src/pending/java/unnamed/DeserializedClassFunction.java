/*
 * Defers work on the held class descriptor until invoke, then returns the result of the static
 * helper DeserializedClassDescriptor.b.J for that descriptor.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor;

public class DeserializedClassFunction implements Function0 {
    public final DeserializedClassDescriptor descriptor;

    public DeserializedClassFunction(DeserializedClassDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public Object invoke() {
        return DeserializedClassDescriptor.b.J(this.descriptor);
    }
}
