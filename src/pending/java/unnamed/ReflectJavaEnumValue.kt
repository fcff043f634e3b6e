/*
 * Presents an enum constant given as an annotation argument, with its enum class id and entry
 * name.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.classId

class ReflectJavaEnumValue(name: Name?, val value: Enum<*>) : ReflectJavaAnnotationArgument(name),
    EnumValue {

    override val enumClassId: ClassId?
        get() {
            // A constant with its own body has an anonymous subclass that is not itself an enum,
            // so its enclosing class is used instead.
            var clazz: Class<*>? = value.javaClass
            if (clazz?.isEnum == false) {
                clazz = clazz.enclosingClass
            }
            return clazz!!.classId
        }

    override val enumEntryName: Name?
        get() = Name.identifier(value.name)
}
