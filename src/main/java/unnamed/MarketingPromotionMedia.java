package unnamed;

import java.io.Serializable;

/**
 * Content of the marketing promotions popup, as sent by the server.
 */
public class MarketingPromotionMedia implements Serializable {

    private static final long serialVersionUID = 1L;
}
