/*
 * Function0 that stores a receiver and, on each invoke, returns the result of the static method t
 * of class r given that receiver.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class ReflectionPropertyGetter implements Function0 {
    public final kotlin.reflect.jvm.internal.r receiver;

    public ReflectionPropertyGetter(kotlin.reflect.jvm.internal.r receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return kotlin.reflect.jvm.internal.r.t(this.receiver);
    }
}
