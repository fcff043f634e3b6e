/*
 * A shared singleton JsonLogic value whose type is always NULL and whose getValue always returns
 * null.
 */
package unnamed;

import io.github.jamsesso.jsonlogic.ast.JsonLogicPrimitiveType;

public class NullValue implements JsonLogicValue<Object> {

    public static final NullValue INSTANCE = new NullValue();

    @Override
    public JsonLogicPrimitiveType getType() {
        return JsonLogicPrimitiveType.NULL;
    }

    @Override
    public Object getValue() {
        return null;
    }
}
