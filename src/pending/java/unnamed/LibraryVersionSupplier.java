/*
 * Shared stateless Function0 whose invoke returns the result of a static call unchanged.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class LibraryVersionSupplier implements Function0 {

    public static final LibraryVersionSupplier INSTANCE = new LibraryVersionSupplier();

    @Override
    public Object invoke() {
        return kotlin.reflect.jvm.internal.e.b.q();
    }
}
