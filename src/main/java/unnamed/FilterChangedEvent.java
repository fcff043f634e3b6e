package unnamed;

/**
 * Posted on the EventBus when the division picker switches between the default-filtered list and
 * the full list.
 */
public class FilterChangedEvent {

    public final boolean useDefaultFilter;

    public FilterChangedEvent(boolean useDefaultFilter) {
        this.useDefaultFilter = useDefaultFilter;
    }

    public boolean isUseDefaultFilter() {
        return useDefaultFilter;
    }
}
