package unnamed;

import java.io.Serializable;

/**
 * The client reference a card payload carries to the gateway: "<userId>_<deviceId>", set by the
 * legacy add-card form (AddCreditCardWithPMOSByZooz) and sent as the tokenization user reference.
 */
public class ClientReference implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
