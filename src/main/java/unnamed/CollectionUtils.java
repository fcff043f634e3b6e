package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * List helpers: an empty list, and removing in place the items a test picks.
 */
public final class CollectionUtils {

    /** Picks the items removeIf removes. */
    public interface Predicate<T> {
        boolean apply(T item);
    }

    /** Picks the items removeMatching removes. */
    public interface Filter<T> {
        boolean matches(T item);
    }

    private CollectionUtils() {
    }

    /**
     * @return an empty list that cannot be changed
     */
    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }

    /**
     * Removes from the list every item the predicate applies to; a null list is left alone.
     *
     * @return true when an item was removed
     */
    public static <T> boolean removeIf(List<T> list, Predicate<? super T> predicate) {
        if (list == null) {
            return false;
        }
        boolean removed = false;
        for (Iterator<T> iterator = list.iterator(); iterator.hasNext(); ) {
            if (predicate.apply(iterator.next())) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Removes from the list every item the filter matches; a null list is left alone.
     *
     * @return true when an item was removed
     */
    public static <T> boolean removeMatching(List<T> list, Filter<? super T> filter) {
        return removeIf(list, filter::matches);
    }
}
