/*
 * Adapts a reflected Field to FieldElement; isSynthetic is always false, and the type comes from
 * genericType.
 */
package unnamed

import java.lang.reflect.Field

class ReflectedField(override val member: Field) : ReflectedMember(), FieldElement {
    override val isEnumConstant: Boolean
        get() = member.isEnumConstant
    override val isSynthetic: Boolean
        get() = false
    override val type: ReflectedType
        get() = ReflectedType.create(member.genericType)
}
