/*
 * Handles the JSON Logic "filter" key. apply first evaluates the array argument against the data.
 * It then evaluates the test once per element, with that element as the data, and builds a new
 * list. Error paths get "[0]" or "[1]" appended to point at the argument that failed.
 */
package unnamed;

import io.github.jamsesso.jsonlogic.evaluator.JsonLogicEvaluationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns a filtered array: the elements of the first argument for which
 * the second argument evaluates to a truthy value.
 */
public class JsonLogicFilterOperation implements JsonLogicOperation {
  public static final JsonLogicFilterOperation INSTANCE = new JsonLogicFilterOperation();

  @Override
  public Object apply(
      final EvalContext evalContext,
      final ArgumentList arguments,
      final Object data,
      final String path
  ) throws JsonLogicEvaluationException {
    // Arity is checked before anything is evaluated, so one or three arguments fail at once.
    if (arguments.size() != 2) {
      throw new JsonLogicEvaluationException("filter expects exactly 2 arguments", path);
    }

    final Object array = evalContext.evaluate(arguments.get(0), data, path + "[0]");
    if (!ArrayValueWrapper.isArray(array)) {
      throw new JsonLogicEvaluationException("first argument to filter must be a valid array", path + "[0]");
    }

    final ArrayValueWrapper wrapper = new ArrayValueWrapper(array);
    final List<Object> filtered = new ArrayList<>();

    // For example, [1, 2, 3] with a test true only above 1 gives [2, 3]; an empty array gives an
    // empty list.
    for (final Object element : wrapper) {
      final Object result = evalContext.evaluate(arguments.get(1), element, path + "[1]");
      if (Truthiness.isTruthy(result)) {
        filtered.add(element);
      }
    }

    return filtered;
  }

  @Override
  public String key() {
    return "filter";
  }
}
