/*
 * A Kotlin one-argument function that forwards its argument, with the stored TypeChecker, to
 * TypeChecker.applyChecker.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class TypeCheckerFunction2 implements Function1 {
  public final TypeChecker owner;

  public TypeCheckerFunction2(TypeChecker owner) {
    this.owner = owner;
  }

  @Override
  public Object invoke(Object checker) {
    // An argument not of type checker.b fails the cast with ClassCastException.
    return  TypeChecker.applyChecker(owner, (kotlin.reflect.jvm.internal.impl.types.checker.b) checker);
  }
}
