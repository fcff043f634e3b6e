package unnamed;

/** The divisions at the pickup, as the lookup got them (null unless status is SUCCEED). */
public class DivisionsResult extends PickupAreaResult {

    private DivisionsResponse response;

    public DivisionsResponse getResponse() {
        return response;
    }

    public void setResponse(DivisionsResponse response) {
        this.response = response;
    }
}
