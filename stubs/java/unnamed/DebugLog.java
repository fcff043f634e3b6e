// Stands in for the JedAI push SDK's debug log (its sources are not here; not served): its messages are hidden strings, so it writes nothing.
package unnamed;

public class DebugLog {

    public static void log() {
    }
}
