/*
 * Bundles a class's ProtoBuf metadata with the NameResolver needed to read its names, its
 * MetadataVersion and SourceElement.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.MetadataVersion
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver

data class ClassData(val nameResolver: NameResolver, val classProto: ProtoBuf.Class, val metadataVersion: MetadataVersion, val sourceElement: SourceElement)
