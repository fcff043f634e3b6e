/*
 * Shared Function1 that casts its argument to String and returns ParsedString.parse on it.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class StringParser implements Function1 {
    public static final StringParser INSTANCE = new StringParser();

    @Override
    public Object invoke(Object text) {
        return ParsedString.parse((String) text);
    }
}
