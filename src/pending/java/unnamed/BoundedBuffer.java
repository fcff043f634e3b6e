/*
 * Stores values in a chain of fixed-size arrays, each holding capacity items plus a final slot
 * that points to the next array. add appends to the tail array and links a fresh array when the
 * tail is full, while head never moves. Readers walk from head through the links and stop at the
 * first null slot. The replay methods hand each stored NotificationLite value to a subscriber or
 * observer and stop once acceptFull returns true. forEachWhile does the same with a predicate.
 */
package unnamed;

import io.reactivex.rxjava3.internal.util.NotificationLite;

public class BoundedBuffer<T> {
    public final int capacity;
    public final Object[] head;
    /**
     * Counts the items in the tail array only, not in the whole chain; it drops back to 1 when a
     * new array is linked.
     */
    public int size;
    public Object[] tail;

    public BoundedBuffer(int capacity) {
        this.capacity = capacity;
        // the extra last slot links to the next array
        Object[] tail = new Object[capacity + 1];
        this.tail = tail;
        this.head = tail;
    }

    public <U> boolean replayTo(BufferedSubscriber<? super U> subscriber) {
        Object[] array = this.head;
        int cap = this.capacity;
        while (true) {
            if (array != null) {
                // A null slot marks the end of the filled part of the last array, so a null passed
                // to add would also end every walk at that slot.
                for (int i = 0; i < cap && array[i] != null; i++) {
                    if (NotificationLite.acceptFull(array[i], subscriber)) {
                        return true;
                    }
                }
                array = (Object[]) array[cap];
            } else {
                return false;
            }
        }
    }

    public <U> boolean replayToSubscriber(ResultObserver<? super U> observer) {
        Object[] array = this.head;
        int cap = this.capacity;
        while (true) {
            if (array != null) {
                for (int i = 0; i < cap && array[i] != null; i++) {
                    if (NotificationLite.acceptFull(array[i], observer)) {
                        return true;
                    }
                }
                array = (Object[]) array[cap];
            } else {
                return false;
            }
        }
    }

    public void add(T value) {
        int i = this.size;
        // For example, with capacity 2 the third add stores a new array in slot 2 of the old tail
        // and writes the value at index 0 of that new array.
        if (i == this.capacity) {
            Object[] array = new Object[this.capacity + 1];
            this.tail[this.capacity] = array;
            this.tail = array;
            i = 0;
        }
        this.tail[i] = value;
        this.size = i + 1;
    }

    // stops at the first element for which the predicate returns true
    public void forEachWhile(Matcher2<? super T> consumer) {
        Object[] array = this.head;
        int cap = this.capacity;
        while (array != null) {
            for (int i = 0; i < cap; i++) {
                Object value = array[i];
                if (value == null) {
                    break;
                }
                if (consumer.test((T) value)) {
                    return;
                }
            }
            array = (Object[]) array[cap];
        }
    }

    /**
     * Overwrites slot 0 of the head array whatever the current size is.
     */
    public void setFirst(T value) {
        this.head[0] = value;
    }

    public interface Matcher2<T> extends ThrowingPredicate<T> {
        @Override
        boolean test(T it);
    }
}
