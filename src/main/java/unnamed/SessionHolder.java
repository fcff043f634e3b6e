/*
 * Holds a title and a timestamp on one shared instance created when the class loads. getInstance
 * returns that instance, and the accessors read and write its public fields directly.
 */
package unnamed;

public class SessionHolder {
    public static SessionHolder instance = new SessionHolder();
    public String title;
    public long timestamp;

    public static SessionHolder getInstance() {
        return instance;
    }

    public String getTitle() {
        return this.title;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setTimestamp(long j) {
        this.timestamp = j;
    }
}
