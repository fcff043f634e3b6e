/*
 * Describes a container loaded from a binary class, carrying its loader info, pre-release status
 * and ABI stability alongside the class itself.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.kotlin.h
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedContainerAbiStability

/** Used for binary classes. */
public class BinarySourceElement(
    public val binaryClass: h,
    public val loaderInfo: NullableProvider<PackageData>?,
    public val preReleaseInfo: PreReleaseStatus,
    public val abiStability: DeserializedContainerAbiStability,
) : ContainerSource {
    /**
     * Binary classes have no source file, so the constant NO_SOURCE_FILE is returned.
     */
    override fun getContainingSource(): SourceFileInfo = SourceFileInfo.NO_SOURCE_FILE

    /**
     * Prints this class's simple name followed by the binaryClass value.
     */
    override fun toString(): String = "${BinarySourceElement::class.java.simpleName}: $binaryClass"

    override fun getPresentableString(): String = "Class '${binaryClass.f().a().a()}'"
}
