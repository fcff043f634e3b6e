/*
 * Holds a DeserializedClassDescriptor behind a no-argument Kotlin function. invoke calls the
 * descriptor class's static I0 on it and returns that result each time it runs.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor;

public class DeserializedClassLambda implements Function0 {
    public final DeserializedClassDescriptor classDescriptor;

    public DeserializedClassLambda(DeserializedClassDescriptor classDescriptor) {
        this.classDescriptor = classDescriptor;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return DeserializedClassDescriptor.I0(this.classDescriptor);
    }
}
