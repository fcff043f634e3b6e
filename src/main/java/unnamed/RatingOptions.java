package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Server-configured labels of the driver rating stars ("rating_options" of the user settings).
 * The labels replace the bundled rating_list only when enabled; a blank instance (no settings) is
 * disabled and has no labels.
 */
public class RatingOptions implements Serializable {

    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("options")
    private String[] options;

    public RatingOptions() {
        this.enabled = false;
        this.options = new String[0];
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** One label per rating value, index 0 for no rating. */
    public String[] getOptions() {
        return options;
    }
}
