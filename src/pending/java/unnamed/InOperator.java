/*
 * Implements the JsonLogic "in" operator: a substring search when the second argument is a string,
 * a membership test when it can be wrapped as an array, and false otherwise.
 */
package unnamed;

import io.github.jamsesso.jsonlogic.evaluator.JsonLogicEvaluationException;

import java.util.List;

public class InOperator implements ListOperation {

    public static final InOperator INSTANCE = new InOperator();

    @Override
    public String key() {
        return "in";
    }

    @Override
    public Object evaluateList(List arguments, Object data, String operationPath)
            throws JsonLogicEvaluationException {
        // Fewer than two arguments give false; any arguments after the second are ignored.
        if (arguments.size() < 2) {
            return false;
        }
        if (arguments.get(1) instanceof String) {
            // A null needle gives false. Any other needle is compared by its toString, so [1,
            // "a1b"] gives true.
            return arguments.get(0) == null ? false :
                            ((String) arguments.get(1)).contains(arguments.get(0).toString());
        } else if (ArrayValueWrapper.canWrap(arguments.get(1))) {
            final ArrayValueWrapper array = new ArrayValueWrapper(arguments.get(1));
            return array.contains(arguments.get(0));
        } else {
            return false;
        }
    }
}
