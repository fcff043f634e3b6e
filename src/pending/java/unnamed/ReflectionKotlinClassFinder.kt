/*
 * Finds Kotlin classes at runtime through the ClassLoader it is given. Lookups by class id convert
 * to a runtime name, and lookups for a Java class use its companion object name. Both paths share
 * loadKotlinClass, which returns null when the class cannot be loaded or create yields nothing.
 * Package lookups return a resource stream from the cache only for packages starting with f.A.
 */
package unnamed

import java.io.InputStream
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.toRuntimeFqName
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.tryLoadClass
import kotlin.reflect.jvm.internal.impl.load.kotlin.g

class ReflectionKotlinClassFinder : g {
    @JvmField val classLoader: ClassLoader
    @JvmField val cache: ResourceLoader = ResourceLoader()

    constructor(classLoader: ClassLoader) {
        this.classLoader = classLoader
    }

    override fun a(classId: ClassId, metadataVersion: PackageData): g.a? {
        val fqName: kotlin.String = toRuntimeFqName(classId)
        return loadKotlinClass(fqName)
    }

    override fun b(javaClass: ClassDescriptorInfo, metadataVersion: PackageData): g.a? {
        val fqName: kotlin.String? = javaClass.getCompanionObject()?.asString()
        // A missing companion name returns null without any load attempt.
        return if (fqName != null) loadKotlinClass(fqName) else null
    }

    override fun c(packageFqName: FqName): InputStream? {
        return if (packageFqName.startsWith(kotlin.reflect.jvm.internal.impl.builtins.f.A)) cache.loadResource(BuiltInsPaths.INSTANCE.getFilePath(packageFqName)) else null
    }

    fun loadKotlinClass(fqName: kotlin.String): g.a? {
        tryLoadClass(classLoader, fqName)?.let { kotlinClass ->
            ReflectKotlinClass.create(kotlinClass)?.let { localClass -> return g.a.b(localClass) }
        }
        return null
    }
}
