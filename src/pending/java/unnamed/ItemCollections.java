/*
 * Exposes Items as a list, a pending list and a set, each declared never null.
 */
package unnamed;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface ItemCollections {

    @NotNull
    List<Item> getItems();

    @NotNull
    List<Item> getPendingItems();

    @NotNull
    Set<Item> getItemSet();
}
