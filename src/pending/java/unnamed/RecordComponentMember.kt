/*
 * Adapts a record component, held as an untyped object, to the reflective member model by looking
 * up its accessor and type through RecordComponentReflector on every property read; a null lookup
 * raises NoSuchMethodError.
 */
package unnamed

import java.lang.reflect.Member

internal class RecordComponentMember(private val recordComponent: Any) : ReflectMemberBase(),
    JavaNestedClassModel {
    override val member: Member
        get() = RecordComponentReflector.getAccessor(recordComponent)
            ?: throw NoSuchMethodError("Can't find `getAccessor` method")

    override val isVararg: Boolean
        get() = false

    override val type: BaseType
        get() = ReflectClassType(
            RecordComponentReflector.getType(recordComponent)
                ?: throw NoSuchMethodError("Can't find `getType` method")
        )
}
