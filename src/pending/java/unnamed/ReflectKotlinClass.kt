/*
 * Adapts a loaded Java Class to Kotlin reflection's KotlinJvmBinaryClass view, reading annotations
 * from the loaded class through ClassFileReader rather than from class file bytes. Instances come
 * only from createFromClass. That method feeds the class annotations to a header visitor and wraps
 * the class only when the visitor yields a header. Equality and hashing rest on the wrapped class
 * alone.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.classId
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationVisitor
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.MemberVisitor
import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader
import kotlin.reflect.jvm.internal.impl.load.kotlin.header.ReadKotlinClassHeaderAnnotationVisitor

class ReflectKotlinClass private constructor(
    val javaClass: Class<*>,
    override val classHeader: KotlinClassHeader
) : KotlinJvmBinaryClass {

    /**
     * cachedValue is ignored, so the annotations are read again from the loaded class on each
     * call.
     */
    override fun loadClassAnnotations(visitor: AnnotationVisitor, cachedValue: ByteArray?) {
        ClassFileReader.loadClassAnnotations(javaClass, visitor)
    }

    override fun visitMembers(visitor: MemberVisitor, cachedValue: ByteArray?) {
        ClassFileReader.loadMemberAnnotations(javaClass, visitor)
    }

    override val classId: ClassId
        get() = javaClass.classId

    /**
     * Builds a resource path from the binary name, so a.b.C becomes a/b/C.class.
     */
    override val location: String
        get() = javaClass.name.replace('.', '/') + ".class"

    /**
     * Two wrappers of the same class are equal even if their headers differ, which keeps this
     * consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean = other is ReflectKotlinClass && javaClass == other.javaClass

    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String = ReflectKotlinClass::class.java.getName() + ": " + javaClass

    companion object Factory {

        // Returns null when the class carries no Kotlin metadata header
        fun createFromClass(klass: Class<*>): ReflectKotlinClass? {
            val visitor = ReadKotlinClassHeaderAnnotationVisitor()
            // The visitor must see every class annotation before n() is read.
            ClassFileReader.loadClassAnnotations(klass, visitor)
            return visitor.n()?.let { ReflectKotlinClass(klass, it) }
        }
    }
}
