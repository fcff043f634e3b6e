package unnamed;

/**
 * The screen that holds the lead pages; it hears when the current page's answer becomes valid or
 * invalid (to enable or disable its next button).
 */
public interface LeadPageHost {

    void onPageValidityChanged(boolean valid);
}
