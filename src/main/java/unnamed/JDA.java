package unnamed;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide ETA settings read by CarDivision when it builds its ETA text.
 */
public final class JDA {

    public static final EtaSettings etaSettings = new EtaSettings();

    private JDA() {
    }

    public static final class EtaSettings {

        /** No override until a value is set. */
        private final MutableLiveData<EtaOverride> etaOverride = new MutableLiveData<>();

        /** Ballpark ETA texts are off until set. */
        private final AtomicBoolean ballparkEtaEnabled = new AtomicBoolean(false);

        /**
         * @return true when an override is set for the division with this external id
         */
        public boolean isEtaOverridden(int externalId) {
            EtaOverride override = etaOverride.getValue();
            return override != null && override.getExternalId() == externalId;
        }

        public MutableLiveData<EtaOverride> getEtaOverride() {
            return etaOverride;
        }

        public AtomicBoolean getBallparkEtaEnabled() {
            return ballparkEtaEnabled;
        }
    }
}
