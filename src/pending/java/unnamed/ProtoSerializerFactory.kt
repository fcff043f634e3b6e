/*
 * Creates proto-format serializer adapters. createAdapter accepts only MessageLite subclasses and
 * wraps each in a GoogleJavaProtoAdapter that shares the registry given at construction, which is
 * empty by default. getCodec always returns CodecType.
 */
package unnamed

import com.connectrpc.extensions.GoogleJavaProtoAdapter
import com.google.protobuf.ExtensionRegistryLite
import com.google.protobuf.MessageLite
import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf

class ProtoSerializerFactory(
    private val registry: ExtensionRegistryLite = ExtensionRegistryLite.getEmptyRegistry(),
) : ProtoAdapterFactory {

    override val format: String
        get() = "proto"

    override fun <E : Any> createAdapter(clazz: KClass<E>): SerializerAdapter<E> {

        // Any other class fails at once with a RuntimeException naming it.
        if (!clazz.isSubclassOf(MessageLite::class)) {
            throw RuntimeException("class " + clazz.qualifiedName + " does not extend MessageLite")
        }

        return GoogleJavaProtoAdapter(clazz, registry)
    }

    override fun getCodec(): ProtoDecoder = CodecType

}
