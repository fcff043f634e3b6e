/*
 * Stand-in for the listener interface of the SecuredTouch behavioural-biometrics SDK (not served
 * by any registry). Replaces the SDK's own callback type; only the called members.
 */
package unnamed;

public interface SecuredTouchListener {

    void onInitialized(String uid);

    void onError(String uid, String message, int messageId);
}
