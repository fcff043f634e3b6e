/*
 * Captures a class info, a type check helper, a renderable type and a captor scope at
 * construction. On each invoke it forwards them, with the argument cast to checker.b, to the
 * static TypeCheckHelper.check. An argument of another type throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class TypeCheckerFunction implements Function1 {
    public final ClassInfo context;
    public final TypeCheckHelper typeChecker;
    public final RenderableKotlinType callback;
    public final CaptorScope scope;

    public TypeCheckerFunction(ClassInfo classInfo, TypeCheckHelper kTypeChecker, RenderableKotlinType renderableKotlinType, CaptorScope captorScope) {
        this.context = classInfo;
        this.typeChecker = kTypeChecker;
        this.callback = renderableKotlinType;
        this.scope = captorScope;
    }

    @Override
    public Object invoke(Object checkerContext) {
        return TypeCheckHelper.check(this.context, this.typeChecker, this.callback, this.scope, (kotlin.reflect.jvm.internal.impl.types.checker.b) checkerContext);
    }
}
