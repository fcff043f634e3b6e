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
