package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The media of the company lead screen, as sent by the server: the company sizes its size step offers.
 */
public class B2bLeadCompanyMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("company_sizes")
    private String[] companySizes;

    public String[] getCompanySizes() {
        return companySizes;
    }
}
