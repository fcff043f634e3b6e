/*
 * A no-argument Kotlin function that passes the stored property to the static o0 of its own type
 * and returns the result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class PropertyLambda implements Function0 {
    public final kotlin.reflect.jvm.internal.o property;

    public PropertyLambda(kotlin.reflect.jvm.internal.o property) {
        this.property = property;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return kotlin.reflect.jvm.internal.o.o0(this.property);
    }
}
