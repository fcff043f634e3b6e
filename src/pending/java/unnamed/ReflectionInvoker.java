/*
 * A Kotlin no-argument function that passes its stored owner to e.b.t on each invoke and returns
 * the result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class ReflectionInvoker implements Function0 {
  public final kotlin.reflect.jvm.internal.e owner;

  public ReflectionInvoker(kotlin.reflect.jvm.internal.e owner) {
    this.owner = owner;
  }

  @Override
  public Object invoke() {
    return  kotlin.reflect.jvm.internal.e.b.t(owner);
  }
}
