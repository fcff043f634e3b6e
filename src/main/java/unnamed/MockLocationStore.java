package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Holds whether the mock location of the internal settings has changed, observable as LiveData.
 * Reached from Java as MockLocationStore.Companion.getInstance().
 */
public class MockLocationStore {

    public static final Companion Companion = new Companion();

    private static MockLocationStore instance;

    private final MutableLiveData<Boolean> mockLocationChanged = new MutableLiveData<>(false);

    /**
     * @return whether the mock location has changed
     */
    public LiveData<Boolean> getObservable() {
        return mockLocationChanged;
    }

    /**
     * Records whether the mock location has changed (the mock map sets it when the user leaves
     * after moving the map or switching the mock on or off).
     */
    public void setMockLocationChanged(boolean changed) {
        mockLocationChanged.postValue(changed);
    }

    /** The same store as Companion.getInstance(), for callers that name it directly. */
    public static MockLocationStore getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {

        private Companion() {
        }

        public synchronized MockLocationStore getInstance() {
            if (instance == null) {
                instance = new MockLocationStore();
            }
            return instance;
        }
    }
}
