package unnamed;

/**
 * Hears the end of a background request a legacy screen starts (PhoneDialer.requestPaymentDetails), on the main
 * thread.
 */
public interface TaskCallback {

    void onPostExecute(TaskResult result);
}
