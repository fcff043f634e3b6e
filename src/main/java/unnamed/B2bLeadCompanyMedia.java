package unnamed;

import java.io.Serializable;

/**
 * Title, subtitle and display option of the company lead screen, as sent by the server.
 */
public class B2bLeadCompanyMedia implements Serializable {

    private static final long serialVersionUID = 1L;
}
