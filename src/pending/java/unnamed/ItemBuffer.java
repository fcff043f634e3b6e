/*
 * Pairs a public count with a final list of annotation descriptors that starts empty. The count is
 * not tied to the list's size, and the no-argument constructor starts it at zero.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ItemBuffer {
    public int count;
    @NotNull
    public final List<AnnotationDescriptor> items;

    public ItemBuffer() {
        this(0);
    }

    @NotNull
    public final List<AnnotationDescriptor> getItems() {
        return this.items;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int i) {
        this.count = i;
    }

    public ItemBuffer(int count) {
        this.count = count;
        items = new ArrayList<>(0);
    }
}
