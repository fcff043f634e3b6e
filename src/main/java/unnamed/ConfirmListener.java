package unnamed;

import com.veldevia.android.legacy.model.order_fields.GenericOrderField;

/**
 * The host of the legacy order field screen (GenericOrderFieldFragment): it gets the value the
 * rider confirmed for the field, and makes the screen behind clickable again or not while it shows.
 */
public interface ConfirmListener {

    /** The rider confirmed value for the field (null when the field was never filled). */
    void onGenericFieldDone(GenericOrderField orderField, String value);

    /** Whether the screen behind the field's screen takes clicks. */
    void setBackgroundClickable(boolean clickable);
}
