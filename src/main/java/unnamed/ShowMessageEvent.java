package unnamed;

/** Posted on the event bus by the legacy pickup screen to have a message shown (it posts 700 in lines mode). */
public class ShowMessageEvent {

    private final int value;

    public ShowMessageEvent(int value) {
        this.value = value;
    }
}
