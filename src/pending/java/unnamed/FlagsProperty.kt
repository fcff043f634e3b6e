package unnamed

/**
 * Reads an enum value from the bits of an int flags property.
 */
class FlagsProperty<Node, E : Enum<E>>(
        val flags: FlagMap<Node, Int>,
        val protoSet: ProtoFlags.Set<out kotlin.reflect.jvm.internal.impl.protobuf.f.a>,
        val entries: EnumList<E>,
        val flagValues: List<BitField>
) {

    operator fun getValue(thisRef: Node, property: PropertyRef<*>): E {
        // Reads the node's raw flags, extracts the set's value and uses its number as the index
        // into entries.
        return entries.get(protoSet.get(flags.get(thisRef)).number)
    }
}
