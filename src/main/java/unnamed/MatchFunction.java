/*
 * A Kotlin one-argument function that also exposes a boolean matches test.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface MatchFunction<P, R> extends Function1<P, R> {
    boolean matches(P p);
}
