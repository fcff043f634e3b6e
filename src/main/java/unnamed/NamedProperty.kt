/*
 * Names a property and sets its value on a given container object.
 */
package unnamed

public interface NamedProperty<Object, Type> {
    public val name: String

    public fun setValue(container: Object, newValue: Type): Type?
}
