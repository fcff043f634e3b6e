/*
 * Reuses instances of a subclass's type. acquire takes one from the queue, or calls create when
 * the queue is empty. release puts an item back only while fewer than 20 are held and drops it
 * otherwise.
 */
package unnamed;

import java.util.Queue;

public abstract class ObjectPool<T extends Poolable> {

    private static final int DEFAULT_MAX_POOL_SIZE = 20;

    public final Queue<T> pool;

    public abstract T create();

    public ObjectPool() {
        this.pool = Queues.createQueue(DEFAULT_MAX_POOL_SIZE);
    }

    public T acquire() {
        T item = pool.poll();
        if (item == null) {
            item = create();
        }
        return item;
    }

    public void release(T item) {
        if (pool.size() < DEFAULT_MAX_POOL_SIZE) {
            pool.offer(item);
        }
    }
}
