package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtils {

    /**
     * @return a new modifiable list holding the given items in order
     */
    public static <T> List<T> asList(T[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
