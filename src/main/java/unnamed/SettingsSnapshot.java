package unnamed;

import java.io.Serializable;

/**
 * Label keys saved for creating a session.
 */
public class SettingsSnapshot implements Serializable {

    private static final long serialVersionUID = 1L;
}
