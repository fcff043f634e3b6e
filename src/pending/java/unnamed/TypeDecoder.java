/*
 * Shared Function1 that casts its argument to ProtoBuf$Type and returns TypeDeserializer.e on it;
 * an argument of another type throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$Type;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.TypeDeserializer;

public class TypeDecoder implements Function1 {
    public static final TypeDecoder INSTANCE = new TypeDecoder();

    @Override
    public Object invoke(Object type) {
        return TypeDeserializer.e((ProtoBuf$Type) type);
    }
}
