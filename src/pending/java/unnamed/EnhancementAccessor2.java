/*
 * Captures a name and acts as a one-argument Kotlin function, passing that name and the argument
 * to a generated accessor in PredefinedEnhancementInfoKt and returning what it returns.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.PredefinedEnhancementInfoKt;

public class EnhancementAccessor2 implements Function1 {
   public final String name;

   public EnhancementAccessor2(String name) {
      this.name = name;
   }

   @Override
   public Object invoke(Object $this$lookup) {
      // An argument that is not of the cast type makes invoke throw ClassCastException.
      return PredefinedEnhancementInfoKt.accessor$PredefinedEnhancementInfoKt$lambda34(this.name,
              (kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.a.a_2.a_3) $this$lookup);
   }
}
