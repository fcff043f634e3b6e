/*
 * Deferred computation that holds a list and returns ListUtils.compute on it at every invoke.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;

public class ListSupplier implements Function0 {
    public final List items;

    public ListSupplier(List items) {
        this.items = items;
    }

    @Override
    public Object invoke() {
        return  ListUtils.compute(items);
    }
}
