package unnamed;

import java.io.Serializable;

/**
 * Loyalty programme texts, as sent by the server.
 */
public class LoyaltyMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
