/*
 * Implements the JSON logic "!=" operator by running the equality operator on the same arguments
 * and negating its Boolean result. INSTANCE pairs it with EqualsOperator.INSTANCE.
 */
package unnamed;

import io.github.jamsesso.jsonlogic.evaluator.JsonLogicEvaluationException;

public class NotEqualsOperator implements JsonLogicOperation {
    public final EqualsOperator delegate;

    public NotEqualsOperator(EqualsOperator delegate) {
        this.delegate = delegate;
    }

    public static final NotEqualsOperator INSTANCE = new NotEqualsOperator(EqualsOperator.INSTANCE);

    @Override // unnamed.JsonLogicOperation
    public Object evaluate(EvalContext context, ArgumentList arguments, Object obj, String str) throws JsonLogicEvaluationException {
        // The delegate must return a non-null Boolean, or the cast or the unboxing throws.
        return !((Boolean) this.delegate.evaluate(context, arguments, obj, str));
    }

    @Override
    public String key() {
        return "!=";
    }
}
