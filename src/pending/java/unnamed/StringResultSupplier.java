/*
 * Kotlin Function0 that returns StringResolver.resolve on the string given at construction, each
 * time it is invoked.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class StringResultSupplier implements Function0 {
    public final String collector;


    public StringResultSupplier(String collector){
        this.collector = collector;
    }

    @Override
    public Object invoke(){
       return StringResolver.resolve(collector);
    }
}
