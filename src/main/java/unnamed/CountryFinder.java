package unnamed;

/**
 * Picks a country (or any item) out of a list by a test.
 */
public final class CountryFinder {

    private CountryFinder() {
    }

    /** The test an item must pass. */
    public interface CountryPredicate<T> {
        boolean matches(T item);
    }

    /** The first item that passes the test, or null when none does. */
    public static <T> T findFirst(CountryPredicate<T> predicate, T[] items) {
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (predicate.matches(item)) {
                return item;
            }
        }
        return null;
    }
}
