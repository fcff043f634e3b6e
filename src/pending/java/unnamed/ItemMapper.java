/*
 * Function1 adapter that casts its argument to KotlinType and forwards it, with the stored owner,
 * to RatingState.mapItem.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class ItemMapper implements Function1 {

    public final RatingState owner;

    public ItemMapper(RatingState owner){
        this.owner = owner;
    }

    @Override
    public Object invoke(Object p1) {
        return RatingState.mapItem(owner, (KotlinType) p1);
    }
}
