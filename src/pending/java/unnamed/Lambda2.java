/*
 * A no-argument Kotlin function that returns LazyTarget.computeValue for the stored target each
 * time it is invoked.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class Lambda2 implements Function0 {
    public final LazyTarget target;

    public Lambda2(LazyTarget target) {
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return LazyTarget.computeValue(this.target);
    }
}
