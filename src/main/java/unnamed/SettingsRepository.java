package unnamed;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.veldevia.android.helpers.CreditCardManager;
import com.veldevia.android.model.RadarSettings;
import com.veldevia.android.model.UpdateDestinationSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.function.Supplier;

/**
 * Keeps the settings values that must outlive the process in their own preferences file. Objects
 * are stored Java-serialized, Base64 encoded; null removes the stored value.
 */
public class SettingsRepository {

    private static final String PREFS_FILE = "settings_repository";

    private static final String COUNTRY_CODE = "COUNTRY_CODE";
    private static final String ORDER_RADAR_SETTINGS = "ORDER_RADAR_SETTINGS";
    private static final String UPDATE_DESTINATION_SETTING = "UPDATE_DESTINATION_SETTING";
    private static final String CREDIT_CARD_MANAGER = "CREDIT_CARD_MANAGER";
    private static final String CREATE_SESSION_LABEL_KEYS = "CREATE_SESSION_LABEL_KEYS";
    private static final String RADAR_TIME_BETWEEN_STATES = "RADAR_TIME_BETWEEN_STATES";

    /**
     * The single repository, created on first use.
     */
    public static final Supplier<SettingsRepository> instance = new Supplier<SettingsRepository>() {
        private SettingsRepository repository;

        @Override
        public synchronized SettingsRepository get() {
            if (repository == null) {
                repository = new SettingsRepository();
            }
            return repository;
        }
    };

    private SharedPreferences getPrefs() {
        return GettApplication.getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public void saveCountryCode(String countryCode) {
        getPrefs().edit().putString(COUNTRY_CODE, countryCode).apply();
    }

    public void saveOrderRadarSettings(RadarSettings radarSettings) {
        saveObject(ORDER_RADAR_SETTINGS, radarSettings);
    }

    public void saveUpdateDestinationSetting(UpdateDestinationSetting setting) {
        saveObject(UPDATE_DESTINATION_SETTING, setting);
    }

    public void saveCreditCardManager(CreditCardManager creditCardManager) {
        saveObject(CREDIT_CARD_MANAGER, creditCardManager);
    }

    public void saveCreateSessionLabelKeys(SettingsSnapshot labelKeys) {
        saveObject(CREATE_SESSION_LABEL_KEYS, labelKeys);
    }

    public void saveRadarTimeBetweenStates(int radarTimeBetweenStates) {
        getPrefs().edit().putInt(RADAR_TIME_BETWEEN_STATES, radarTimeBetweenStates).apply();
    }

    private void saveObject(String key, Serializable value) {
        if (value == null) {
            getPrefs().edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            getPrefs().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    /**
     * Which contacts an order of a division asks for: none, the pickup contact, the drop-off
     * contact, or both, each with whether it is required.
     */
    public abstract static class ContactType {

        private ContactType() {
        }

        /** No contact is asked for. */
        public static final class None extends ContactType {
            public static final None INSTANCE = new None();

            private None() {
            }
        }

        /** The contact at the pickup. */
        public static final class Pickup extends ContactType {
            private final boolean isRequired;

            public Pickup(boolean isRequired) {
                this.isRequired = isRequired;
            }

            public boolean isRequired() {
                return isRequired;
            }
        }

        /** The contact at the drop-off. */
        public static final class Dropoff extends ContactType {
            private final boolean isRequired;

            public Dropoff(boolean isRequired) {
                this.isRequired = isRequired;
            }

            public boolean isRequired() {
                return isRequired;
            }
        }

        /** Contacts at both the pickup and the drop-off. */
        public static final class PickupAndDropoff extends ContactType {
            private final boolean isPickupRequired;
            private final boolean isDropoffRequired;

            public PickupAndDropoff(boolean isPickupRequired, boolean isDropoffRequired) {
                this.isPickupRequired = isPickupRequired;
                this.isDropoffRequired = isDropoffRequired;
            }

            public boolean isPickupRequired() {
                return isPickupRequired;
            }

            public boolean isDropoffRequired() {
                return isDropoffRequired;
            }
        }
    }
}
