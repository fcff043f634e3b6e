/*
 * Holds a SemanticVersion owner; invoke casts its argument to FqName and passes the owner and that
 * name to VersionRegistry.Lookup.lookup.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class SingleArgFunction implements Function1 {
    public final SemanticVersion owner;

    public SingleArgFunction(SemanticVersion owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object p0) {
        return ((VersionRegistry.Lookup) null).lookup(owner,(
                FqName) p0);
    }
}
