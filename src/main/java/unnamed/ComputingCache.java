/*
 * Cache contract: getOrCompute yields a non-null value for a key, given a non-null compute
 * function.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface ComputingCache<K, V> {

    @NotNull
    V getOrCompute(K key, @NotNull Function0<? extends V> compute);
}
