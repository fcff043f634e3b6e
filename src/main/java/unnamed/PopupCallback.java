package unnamed;

/** Hears the end of a background request started with ExperimentUtils.execute. */
public interface PopupCallback {

    void onPostExecute(ContactLookupResult result);
}
