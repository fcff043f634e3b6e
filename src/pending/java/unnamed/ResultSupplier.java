/*
 * Kotlin Function0 that returns ResultCollector.collect on the collector given at construction,
 * each time it is invoked.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class ResultSupplier implements Function0 {
    public final ResultCollector collector;


    public ResultSupplier(ResultCollector collector){
        this.collector = collector;
    }

    @Override
    public Object invoke(){
       return ResultCollector.collect(collector);
    }
}
