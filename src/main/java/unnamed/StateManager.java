package unnamed;

/**
 * The chat SDK copy's connection state per brand, as MessageTimeoutQueue changes it when a request
 * timed out: the conversation marked as failed, the brand's connection state reset.
 */
public interface StateManager {

    void setErrorState(String brandId, String consumerId, String conversationId);

    void resetBrandState(String brandId);
}
