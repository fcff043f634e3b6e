/*
 * A no-argument Kotlin function that returns Owner.computeValue for the stored owner on each call.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class ValueLambda implements Function0 {
    public final Owner owner;

    public ValueLambda(Owner owner) {
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        return Owner.computeValue(this.owner);
    }
}
