/*
 * Holds three static providers: two made by separate Factory.create calls, and one derived from
 * the secondary.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class ProviderHolder {

    @NotNull
    public static final ProviderHolder INSTANCE = new ProviderHolder();

    public static final Providers.Provider primaryProvider = Providers.Factory.create();
    public static final Providers.Provider secondaryProvider = Providers.Factory.create();

    /**
     * secondaryProvider must stay declared above this line. Static fields initialise in textual
     * order, so otherwise from() would receive null.
     */
    public static final Providers.Provider derivedProvider = Providers.Factory.from(ProviderHolder.secondaryProvider);

    public final Providers.Provider getPrimaryProvider() {
        return primaryProvider;
    }
}
