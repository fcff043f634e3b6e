package unnamed;

/**
 * The company a business card is assigned to, with the text that says so on the add-card form.
 */
public class CompanySubscription {

    private String companyName;
    private String assignText;

    public String getCompanyName() {
        return companyName;
    }

    public String getAssignText() {
        return assignText;
    }
}
