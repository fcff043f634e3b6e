/*
 * A Kotlin no-argument function that captures the type-checker state and three type arguments,
 * then passes them to c.b in field order on each invoke and returns the result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState;

public class SubtypeCheck implements Function0 {
  public final TypeCheckerState typeCheckerState;
  public final DescriptorLike subType;
  public final KotlinType2 superType;
  public final KotlinType2 otherType;

  public SubtypeCheck(TypeCheckerState typeCheckerState, DescriptorLike subType, KotlinType2 superType, KotlinType2 otherType) {
    this.typeCheckerState = typeCheckerState;
    this.subType = subType;
    this.superType = superType;
    this.otherType = otherType;
  }

  @Override
  public Object invoke() {
    return
            kotlin.reflect.jvm.internal.impl.types.c.b(this.typeCheckerState, this.subType,  this.superType,
                     this.otherType);
  }
}
