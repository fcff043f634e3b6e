/*
 * Kotlin Function0 that returns RatingState.compute on the RatingState given at construction, each
 * time it is invoked.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class ProxySupplier implements Function0 {
    public final RatingState collector;


    public ProxySupplier(RatingState collector){
        this.collector = collector;
    }

    @Override
    public Object invoke(){
       return RatingState.compute(collector);
    }
}
