package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ListUtils {

    /**
     * @return a new modifiable list holding the given items in order
     */
    public static <T> List<T> asList(T[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * @return a new modifiable list holding the given items in order
     */
    public static <T> List<T> listOf(T[] items) {
        return asList(items);
    }

    /**
     * @return an unmodifiable list holding just the given item
     */
    public static <T> List<T> singletonList(T item) {
        return Collections.singletonList(item);
    }
}
