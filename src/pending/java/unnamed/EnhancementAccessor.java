/*
 * A Kotlin one-argument function that captures an owner name and a member name and, on invoke,
 * passes both with its argument to a PredefinedEnhancementInfoKt helper, returning that helper's
 * result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.PredefinedEnhancementInfoKt;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.SignatureEnhancementBuilder;

public class EnhancementAccessor implements Function1 {
  public final String ownerName;
  public final String memberName;

  public EnhancementAccessor(String ownerName, String memberName) {
    this.ownerName = ownerName;
    this.memberName = memberName;
  }

  @Override
  public Object invoke(Object builder) {
    // The argument must be a FunctionEnhancementBuilder; anything else fails the cast with
    // ClassCastException.
    return
            PredefinedEnhancementInfoKt.accessor$PredefinedEnhancementInfoKt$lambda32(
                    this.ownerName, this.memberName,
                    (SignatureEnhancementBuilder.ClassEnhancementBuilder.FunctionEnhancementBuilder) builder);
  }
}
