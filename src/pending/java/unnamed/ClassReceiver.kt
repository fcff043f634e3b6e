/*
 * Implicit class receiver carrying its descriptor, type and outerReceiver; toString prints the
 * type, then "Ctx { descriptor }".
 */
package unnamed

class ClassReceiver(val classDescriptor: ClassDescriptor, receiverType: KotlinType, override val outerReceiver: Name?, typeAnnotations: TypeAnnotations?) : AbstractReceiverValue(receiverType, typeAnnotations), ImplicitReceiverHolder {

    override fun toString(): String {
        return "$type: Ctx { $classDescriptor }"
    }
}
