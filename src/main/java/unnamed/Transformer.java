/*
 * Gives a Kotlin one-argument function from P to R its own type name.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface Transformer<P, R> extends Function1<P, R> {
}
