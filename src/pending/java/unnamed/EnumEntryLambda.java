/*
 * Function0 capturing a deserialized class descriptor and one enum entry proto. Invoke passes both
 * to the static DeserializedClassDescriptor.c.c and returns its result, so that work runs only
 * when the function is called.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$EnumEntry;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor;

public class EnumEntryLambda implements Function0 {
    public final DeserializedClassDescriptor classDescriptor;
    public final ProtoBuf$EnumEntry entryProto;

    public EnumEntryLambda(DeserializedClassDescriptor classDescriptor, ProtoBuf$EnumEntry entryProto) {
        this.classDescriptor = classDescriptor;
        this.entryProto = entryProto;
    }

    @Override
    public java.lang.Object invoke() {
        return DeserializedClassDescriptor.c.c(classDescriptor, entryProto);
    }
}
