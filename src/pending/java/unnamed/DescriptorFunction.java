/*
 * A function that takes a name and looks up an enum entry through
 * EnumEntryClassDescriptors.enumEntryByName, using the stored scope and descriptor. invoke casts
 * its argument to EntryName, so an argument of any other type throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor;

public class DescriptorFunction implements Function1 {
    public final DeserializedClassDescriptor.EnumEntryClassDescriptors scope;

    public final DeserializedClassDescriptor descriptor;

    public DescriptorFunction(DeserializedClassDescriptor.EnumEntryClassDescriptors scope, DeserializedClassDescriptor descriptor) {
        this.scope = scope;
        this.descriptor = descriptor;
    }

    @Override
    public Object invoke(Object name) {
        return DeserializedClassDescriptor.EnumEntryClassDescriptors.enumEntryByName(scope, descriptor, (EntryName) name);
    }
}
