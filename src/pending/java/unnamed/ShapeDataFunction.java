/*
 * Shared Function1 that casts its argument to JavaMemberModel and returns MemberModels.convert on
 * it.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class ShapeDataFunction implements Function1 {
    public static final ShapeDataFunction INSTANCE = new ShapeDataFunction();

    @Override
    public Object invoke(Object member) {
        return MemberModels.convert((JavaMemberModel) member);
    }
}
