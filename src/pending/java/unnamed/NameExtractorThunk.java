/*
 * A Function0 that defers Keywords.KwBuilder.extractName on the captured builder until invoke,
 * returning its result each time.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class NameExtractorThunk implements Function0 {
    public final Keywords.KwBuilder receiver;

    public NameExtractorThunk(Keywords.KwBuilder receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return Keywords.KwBuilder.extractName(receiver);
    }
}
