package unnamed;

/**
 * What the steps of the old business lead form (BToBLead/B2bLeadActivity) tell their screen:
 * whether the step's input lets the user go on.
 */
public interface B2bLeadCallbacks {

    void setConfirmEnabled(boolean enabled);
}
