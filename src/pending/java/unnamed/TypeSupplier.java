/*
 * A Kotlin no-argument function that returns q.a applied to the stored q instance on each invoke.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class TypeSupplier implements Function0 {
  public final kotlin.reflect.jvm.internal.impl.types.q type;

  public TypeSupplier(kotlin.reflect.jvm.internal.impl.types.q type) {
    this.type = type;
  }

  @Override
  public Object invoke() {
    return  kotlin.reflect.jvm.internal.impl.types.q.a(type);
  }
}
