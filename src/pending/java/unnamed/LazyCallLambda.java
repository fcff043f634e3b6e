/*
 * A no-argument Kotlin function holding two references. invoke passes owner and descriptorRef, in
 * that order, to the static u of the owner's type and returns the result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class LazyCallLambda implements Function0 {
    public final kotlin.reflect.jvm.internal.e.b owner;
    public final kotlin.reflect.jvm.internal.e descriptorRef;

    public LazyCallLambda(kotlin.reflect.jvm.internal.e.b owner, kotlin.reflect.jvm.internal.e descriptorRef) {
        this.owner = owner;
        this.descriptorRef = descriptorRef;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return kotlin.reflect.jvm.internal.e.b.u(this.owner, this.descriptorRef);
    }
}
