/*
 * Wraps a member scope so that JavaClassMemberScope.acceptMethod can be called as a one-argument
 * function; the argument must be a JavaMethodModel.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class StaticInvokeFunction implements Function1 {
    public final JavaClassMemberScope target;

    public StaticInvokeFunction(JavaClassMemberScope target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object p0) {
        return JavaClassMemberScope.acceptMethod(target,(JavaMethodModel) p0);
    }
}
