/*
 * Holds a named field's reader, writer and field reference for one target type.
 */
package unnamed

interface FieldBinding<Target> {

    val reader: StateValue<Target>

    val writer: ValueWriter<Target>

    val name: String

    val field: FieldReference<Target, *>
}
