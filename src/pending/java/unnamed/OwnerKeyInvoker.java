/*
 * Holds an owner and a key and acts as a no-argument Kotlin function. Each call passes both to the
 * static v method of their type and returns its result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class OwnerKeyInvoker implements Function0 {
   public final kotlin.reflect.jvm.internal.e.b owner;
   public final kotlin.reflect.jvm.internal.e key;

   public OwnerKeyInvoker(kotlin.reflect.jvm.internal.e.b owner, kotlin.reflect.jvm.internal.e key) {
      this.owner = owner;
      this.key = key;
   }

   @Override
   public Object invoke() {
      return kotlin.reflect.jvm.internal.e.b.v(this.owner, this.key);
   }
}
