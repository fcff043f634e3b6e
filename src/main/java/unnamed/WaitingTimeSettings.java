package unnamed;

/** The title of the waiting time info sheet. No session answer in this tree carries it: empty. */
public class WaitingTimeSettings {

    public String getTitle() {
        return "";
    }
}
