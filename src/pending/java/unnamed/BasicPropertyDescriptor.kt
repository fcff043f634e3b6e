/*
 * PropertyDescriptor holding its values; name defaults to the accessor's, default value and sign
 * to null.
 */
package unnamed

class BasicPropertyDescriptor<Target, Type>(
    override val accessor: PropertyAccessor<Target, Type>,
    override val name: String = accessor.name,
    override val defaultValue: Type? = null,
    override val sign: TargetFilter<Target>? = null,
) : PropertyDescriptor<Target, Type>()
