/*
 * Builds a property descriptor that also keeps the protobuf message it was read from. It also
 * keeps the name resolver, type table, version requirement table and container source needed to
 * interpret that message. The constructor hands the plain descriptor attributes to Property with
 * no source element and isActual set to false, and the init block stores the deserialization
 * inputs. copy builds a new descriptor with a new owner, modality, visibility, name, kind and
 * original, and it reuses those same inputs.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

class DeserializedProperty(
    containingDeclaration: ClassDescriptorBase,
    original: PropertyDescriptor?,
    annotations: Annotations,
    modality: Modality,
    visibility: DescriptorVisibility,
    isVar: Boolean,
    name: Name,
    kind: CallableMemberDescriptor.Kind,
    lateinit: Boolean,
    const: Boolean,
    isExternal: Boolean,
    isDelegated: Boolean,
    expect: Boolean,
    proto: ProtoBuf.Property,
    nameResolver: NameResolver,
    typeTable: TypeTable,
    val versionRequirementTable: VersionRequirementTable,
    containerSource: ContainerSource?
) : DeserializedMemberDescriptor, Property(
    /* containingDeclaration = */ containingDeclaration,
    /* original = */ original,
    /* annotations = */ annotations,
    /* modality = */ modality,
    /* visibility = */ visibility,
    /* isVar = */ isVar,
    /* name = */ name,
    /* kind = */ kind,
    /* source = */ SourceElement.NO_SOURCE,
    /* isLateInit = */ lateinit,
    /* isConst = */ const,
    /* isExpect = */ expect,
    /* isActual = */ false,
    /* isExternal = */ isExternal,
    /* isDelegated = */ isDelegated
) {
    /**
     * The value comes from the external flag in proto's flags, not from the isExternal argument,
     * so the result follows proto even when the argument disagrees.
     */
    override val isExternal: Boolean
        get() = Flags.IS_EXTERNAL.get(proto.flags)

    override val proto: ProtoBuf.Property

    override val nameResolver: NameResolver

    override val typeTable: TypeTable

    override val containerSource: ContainerSource?

    override fun copy(
        newOwner: ClassDescriptorBase,
        newModality: Modality,
        newVisibility: DescriptorVisibility,
        original: PropertyDescriptor?,
        kind: CallableMemberDescriptor.Kind,
        newName: Name,
        source: SourceElement
    ): Property {
        return DeserializedProperty(
            newOwner,
            original,
            annotations,
            newModality,
            newVisibility,
            isVar,
            newName,
            kind,
            isLateInit,
            isConst,
            isExternal,
            isDelegated,
            isExpect,
            proto,
            nameResolver,
            typeTable,
            versionRequirementTable,
            containerSource
        )
    }

    /**
     * The overriding vals have no initializers, so they are assigned here from the constructor
     * parameters of the same name.
     */
    init {
        this.proto = proto
        this.nameResolver = nameResolver
        this.typeTable = typeTable
        this.containerSource = containerSource
    }
}
