package unnamed;

/**
 * Outcome of a UserUpdater profile update: the server's answer, or the error.
 */
public interface UserUpdateCallback {

    void onSuccess(Object response);

    void onError(Throwable error);
}
