package unnamed;

import java.io.Serializable;

/**
 * Texts and images of the email registration screen, as sent by the server.
 */
public class EmailRegistrationMedia implements Serializable {

    private static final long serialVersionUID = 1L;
}
