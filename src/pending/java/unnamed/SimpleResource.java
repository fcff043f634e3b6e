/*
 * Wraps one non-null value as a Resource: get returns it, getSize always reports 1, and recycle
 * does nothing.
 */
package unnamed;

import androidx.annotation.NonNull;

public class SimpleResource<T> implements Resource<T> {
    public final T data;

    public SimpleResource(@NonNull T data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    @NonNull
    public Class<T> getResourceClass() {
        // The class comes from the value's runtime type, so a subclass instance reports the
        // subclass.
        return (Class<T>) this.data.getClass();
    }

    @Override
    @NonNull
    public final T get() {
        return this.data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }
}
