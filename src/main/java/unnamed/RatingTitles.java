package unnamed;

import java.io.Serializable;

/**
 * Titles of the ride rating screen, as sent by the server.
 */
public class RatingTitles implements Serializable {

    private static final long serialVersionUID = 1L;
}
