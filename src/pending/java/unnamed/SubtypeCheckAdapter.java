/*
 * Function0 that captures a ListUtils value and a checker of class b and, on each invoke, passes
 * both to the static ListUtils.checkSubtype, returning its result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class SubtypeCheckAdapter implements Function0 {
    public final ListUtils typeChecker;
    public final kotlin.reflect.jvm.internal.impl.types.checker.b supertypeChecker;

    public SubtypeCheckAdapter(ListUtils typeChecker, kotlin.reflect.jvm.internal.impl.types.checker.b supertypeChecker) {
        this.typeChecker = typeChecker;
        this.supertypeChecker = supertypeChecker;
    }

    @Override
    public Object invoke() {
        return ListUtils.checkSubtype (typeChecker, supertypeChecker);
    }
}
