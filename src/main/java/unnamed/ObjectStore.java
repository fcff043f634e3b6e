/*
 * Declares an object store with lookup by int id and class, insertion, removal by id and clearing.
 */
package unnamed;

public interface ObjectStore {

    <T> T findById(
            int j,
            Class<T> cls);

    <T> T getById(
            int j,
            Class<T> cls);

    void clearAll();

    <T> void put(
            T t);

    void removeAt(
            int j);
}
