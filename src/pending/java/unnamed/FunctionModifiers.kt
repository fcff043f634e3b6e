package unnamed

import kotlin.jvm.internal.FunctionBase

/**
 * A set of boolean properties which denote modifiers of a function.
 */
public interface FunctionModifiers<R> : CallableBase<R>, FunctionBase<R> {
    public val isInline: Boolean
    /**
     * Overrides the isSuspend declared in an inherited interface.
     */
    public override val isSuspend: Boolean
    public val isExternal: Boolean
    public val isOperator: Boolean
    public val isInfix: Boolean
}
