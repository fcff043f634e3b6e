package unnamed;

/**
 * A promotion the server attaches to a ride (AppConfig.getConfig): its action type (1: the promotion
 * itself, 2: a survey). No answer parsed in this tree carries one.
 */
public class PromoConfig {

    private int actionType;

    public int getActionType() {
        return actionType;
    }
}
