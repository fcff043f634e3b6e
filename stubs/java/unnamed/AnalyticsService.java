/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the SDK's analytics: the server and account its events go to.
 * The stand-in sends no events.
 */
package unnamed;

import android.content.Context;

public class AnalyticsService {

    private String baseUrl;
    private String accountNumber;

    public void init(Context context, String baseUrl, String accountNumber) {
        this.baseUrl = baseUrl;
        this.accountNumber = accountNumber;
    }
}
