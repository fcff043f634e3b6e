/*
 * Represents the MessagePack nil value through a shared instance. It writes a nil marker, renders
 * as JSON "null" and equals any PackedValue that reports itself as nil.
 */
package unnamed;

import java.io.IOException;

import org.msgpack.core.MessagePacker;
import org.msgpack.value.ValueType;

public class NilValue extends DrawerAnimation implements ImmutableNil {
    public static ImmutableNil INSTANCE = new NilValue();

    public static ImmutableNil getInstance() {
        return INSTANCE;
    }

    @Override
    public ValueType getValueType() {
        return ValueType.NIL;
    }

    @Override
    public String toString() {
        return toJson();
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals, since all nil values compare
        // equal.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PackedValue)) {
            return false;
        }
        return ((PackedValue) obj).isNilValue();
    }

    @Override
    public void writeTo(MessagePacker messagePacker) throws IOException {
        messagePacker.packNil();
    }

    @Override
    public String toJson() {
        return "null";
    }
}
