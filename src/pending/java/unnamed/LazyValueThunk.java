/*
 * A Kotlin no-argument function that, on each invoke, returns LazyValueHolder.computeLazyValue for
 * the holder given at construction.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class LazyValueThunk implements Function0 {
    public final LazyValueHolder owner;

    public LazyValueThunk(LazyValueHolder owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return LazyValueHolder.computeLazyValue(this.owner);
    }
}
