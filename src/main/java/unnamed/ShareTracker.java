package unnamed;

/**
 * Stand-in for the outside share-attribution service: every event is written to the log.
 */
public class ShareTracker {

    private static ShareTracker instance;

    public static synchronized ShareTracker getInstance() {
        if (instance == null) {
            instance = new ShareTracker();
        }
        return instance;
    }

    /** A promo code was applied (the user's id and the account's). */
    public void trackPromoCodeApplied(int userId, int accountId) {
        Logger.info("ShareTracker", "promo_code_applied user=" + userId + " account=" + accountId);
    }

    /** The invite was shared on a channel. */
    public void trackShare(int userId, int accountId) {
        Logger.info("ShareTracker", "share user=" + userId + " account=" + accountId);
    }

    /** Invites were sent to picked contacts. */
    public void trackInvitesSent(int userId, int accountId) {
        Logger.info("ShareTracker", "invites_sent user=" + userId + " account=" + accountId);
    }
}
