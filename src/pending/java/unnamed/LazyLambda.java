/*
 * A no-argument Kotlin function that returns TypeChecker.computeValue for the stored owner on
 * every call.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class LazyLambda implements Function0 {
    public final TypeChecker owner;

    public LazyLambda(TypeChecker owner) {
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return TypeChecker.computeValue(this.owner);
    }
}
