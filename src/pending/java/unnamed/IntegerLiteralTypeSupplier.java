/*
 * Function0 holding an IntegerLiteralTypeConstructor; each invoke passes it to the static
 * IntegerLiteralTypeConstructor.i and returns that result, with no caching here.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.resolve.constants.IntegerLiteralTypeConstructor;

public class IntegerLiteralTypeSupplier implements Function0 {
    public final IntegerLiteralTypeConstructor typeConstructor;

    public IntegerLiteralTypeSupplier(IntegerLiteralTypeConstructor typeConstructor) {
        this.typeConstructor = typeConstructor;
    }

    @Override
    public Object invoke() {
        return IntegerLiteralTypeConstructor.i(this.typeConstructor);
    }
}
