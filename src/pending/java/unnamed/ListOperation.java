/*
 * Lets a JSON Logic operation work on one flat list of values. evaluate first evaluates every
 * argument through the context and then passes the list to evaluateList. When exactly one argument
 * comes back and ArrayValueWrapper.canWrap accepts it, evaluateList gets a wrapper around that
 * value instead of the one-element argument list. Implementers only write evaluateList.
 */
package unnamed;

import io.github.jamsesso.jsonlogic.evaluator.JsonLogicEvaluationException;

import java.util.List;

public interface ListOperation extends JsonLogicOperation {

    Object evaluateList(List values, Object data, String name) throws JsonLogicEvaluationException;

    @Override
    default Object evaluate(EvalContext context, ArgumentList argumentList, Object data, String name) throws JsonLogicEvaluationException {
        final List<Object> evaluatedArgs = context.evaluateArguments(argumentList, data, name);

        final List<Object> elements;
        if (evaluatedArgs.size() == 1 && ArrayValueWrapper.canWrap(evaluatedArgs.get(0))) {
            elements = new ArrayValueWrapper(evaluatedArgs.get(0));
        } else {
            elements = evaluatedArgs;
        }
        return evaluateList(elements, data, name);
    }
}
