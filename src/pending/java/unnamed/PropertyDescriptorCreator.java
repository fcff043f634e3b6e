/*
 * Shared stateless two-argument function that casts its arguments to MemberDeserializer and
 * ProtoBuf.Property, hands both to a static helper and returns its result.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

public class PropertyDescriptorCreator implements Function2 {
    public static final PropertyDescriptorCreator INSTANCE = new PropertyDescriptorCreator();

    @Override
    public Object invoke(Object deserializer, Object property) {
        return kotlin.reflect.jvm.internal.e.S((MemberDeserializer) deserializer, (ProtoBuf.Property) property);
    }
}
