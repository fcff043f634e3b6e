/*
 * A Kotlin no-argument function holding a KDeclarationContainerImpl; each invoke passes that
 * container to KDeclarationContainerImpl.b.a and returns the result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl;

public class DeclarationContainerThunk implements Function0 {
    public final KDeclarationContainerImpl container;

    public DeclarationContainerThunk(KDeclarationContainerImpl kDeclarationContainerImpl) {
        this.container = kDeclarationContainerImpl;
    }

    @Override
    public Object invoke() {
        return KDeclarationContainerImpl.b.a(this.container);
    }
}
