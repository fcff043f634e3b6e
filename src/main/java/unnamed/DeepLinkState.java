package unnamed;

import java.io.Serializable;

/**
 * A deep link waiting to be handled on the ride screen: its kind (1 a link to a ride, 2 a link
 * that opens the pickup address screen).
 */
public class DeepLinkState implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int type;

    public DeepLinkState(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
