/*
 * Shared helpers: a single reusable equality predicate exposed under any type parameter, and a
 * check that rejects non-positive counts with a descriptive message.
 */
package unnamed;

import java.util.Objects;

public final class Functions {

  public static final BiPredicate<Object, Object> EQUALS_PREDICATE = new EqualsPredicate();
  /**
   * Returns a predicate that compares two objects with {@link Objects#equals(Object, Object)}.
   */
  public static <T> BiPredicate<T, T> equalsPredicate() {
    // This unchecked cast holds because EqualsPredicate accepts any Object, so one instance serves
    // every type.
    return (BiPredicate<T, T>) EQUALS_PREDICATE;
  }

  public static final class EqualsPredicate implements BiPredicate<Object, Object> {
    @Override public boolean test(Object t1, Object t2) {
      return Objects.equals(t1, t2);
    }
  }

  public static int requirePositive(int n, String name) {
    // Zero is rejected as well as negatives. requirePositive(0, "count") throws with the message
    // "count > 0 required but it was 0".
    if (n <= 0) {
      throw new IllegalArgumentException(name + " > 0 required but it was " + n);
    }
    return n;
  }

}
