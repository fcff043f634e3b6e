/*
 * Implements the JSON Logic === operator over exactly two evaluated arguments; INSTANCE is a
 * shared instance with no state.
 */
package unnamed;

import io.github.jamsesso.jsonlogic.evaluator.JsonLogicEvaluationException;

import java.util.List;

public class StrictEqualityOperation implements ListOperation {
    public static final StrictEqualityOperation INSTANCE = new StrictEqualityOperation();

    @Override
    public String key() {
        return "===";
    }

    @Override
    public Object evaluateList(List list, Object data, String key)
        throws JsonLogicEvaluationException {
        if (list.size() != 2) {
            throw new JsonLogicEvaluationException("equality expressions expect exactly 2 arguments", key);
        }
        Object first = list.get(0);
        Object second = list.get(1);

        // Numbers compare by double value whatever their boxed type, so Integer 1 equals Double
        // 1.0.
        if (first instanceof Number && second instanceof Number) {
            return ((Number) first).doubleValue() == ((Number) second).doubleValue();
        }

        // Identity covers two nulls; beyond that, a null first argument never matches, and all
        // other cases defer to equals.
        if (first == second) {
            return true;
        }

        return first != null && first.equals(second);
    }

}
