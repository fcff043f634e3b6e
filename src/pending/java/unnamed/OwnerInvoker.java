/*
 * Wraps an Owner as a no-argument Kotlin function that returns Owner.provideValue for that owner
 * on each call.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class OwnerInvoker implements Function0 {
   public final Owner owner;

   public OwnerInvoker(Owner owner) {
      this.owner = owner;
   }

   @Override
   public Object invoke() {
      return Owner.provideValue(this.owner);
   }
}
