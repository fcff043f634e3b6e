package unnamed;

/** Outcome of a request without a result value (the legacy pickup screen's tooltip): success or failure. */
public interface RequestCallback {

    void onSuccess();

    void onFailure();
}
