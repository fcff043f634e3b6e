/*
 * Caller with no parameters, a void return type and no member, whose call always throws
 * UnsupportedOperationException.
 */
package unnamed

import java.lang.reflect.Type

object VoidFunctionStub : Caller<Void?> {
    override val parameterTypes: List<Type>
        get() = emptyList()

    override val returnType: Type
        get() = Void.TYPE

    override val member: Void?
        get() = null

    override fun call(args: Array<*>): Any? {
        throw UnsupportedOperationException("call/callBy are not supported for this declaration.")
    }

    /**
     * Always false, because isAlwaysFalse is a constant.
     */
    override val isBoundCall: Boolean
        get() = isAlwaysFalse

    val isAlwaysFalse: Boolean
        get() = false
}
