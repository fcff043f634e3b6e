/*
 * Adapts a Kotlin Function2 to java.util.Comparator: each compare passes the stored function and
 * both operands to KDeclarationContainerImpl.n and returns its int.
 */
package unnamed;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl;

public class FunctionComparator implements Comparator {
    public final Function2 comparatorFunction;

    public FunctionComparator(Function2 comparatorFunction) {
        this.comparatorFunction = comparatorFunction;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return KDeclarationContainerImpl.n(comparatorFunction, o1, o2);
    }
}
