/*
 * A one-argument Kotlin function that casts its argument to the nested q.b type. It passes that
 * value with the stored type to the static b of q and returns the result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class TypeLambda implements Function1 {
    public final kotlin.reflect.jvm.internal.impl.types.q type;

    public TypeLambda(kotlin.reflect.jvm.internal.impl.types.q type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return kotlin.reflect.jvm.internal.impl.types.q.b(this.type, (kotlin.reflect.jvm.internal.impl.types.q.b) obj);
    }
}
