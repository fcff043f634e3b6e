/*
 * Function descriptor built from a protobuf function. It keeps the proto together with the name
 * resolver, type table, version requirement table and container source needed to read it. newCopy
 * reuses all of these and changes only the owner, original, name, kind, annotations and source.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.e
import kotlin.reflect.jvm.internal.impl.descriptors.g
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Function

class DeserializedFunctionDescriptor(
    containingDeclaration: Annotated,
    original: g?,
    annotations: Annotations,
    name: Name,
    kind: CallableMemberDescriptor.Kind,
    override val proto: Function,
    override val nameResolver: NameResolver,
    override val typeTable: TypeTable,
    val versionRequirementTable: VersionRequirementTable,
    override val containerSource: SourceElement2?,
    source: SourceElement? = null,
) : FunctionDescriptorBase(
    containingDeclaration, original, annotations, name, kind, source ?: SourceElement.NO_SOURCE
),
    DeserializedCallable {
    override fun newCopy(
        newOwner: Annotated,
        original: e?,
        kind: CallableMemberDescriptor.Kind,
        newName: Name?,
        annotations: Annotations,
        source: SourceElement
    ): FunctionDescriptorCopy {
        // A null new name keeps the current name.
        val newName = newName ?: this.name
        // The cast to g? matches the constructor's parameter; a non-null original that is not a g
        // throws ClassCastException.
        val functionDescriptor = DeserializedFunctionDescriptor(
            newOwner,
            original as g?,
            annotations,
            newName,
            kind,
            this.proto,
            this.nameResolver,
            this.typeTable,
            this.versionRequirementTable,
            this.containerSource,
            source
        )
        // Carries the initial signature over, since the constructor call does not pass it.
        functionDescriptor.initialSignature = this.initialSignature
        return functionDescriptor
    }
}
