package unnamed;

/**
 * Posted on the event bus when the picked area has rides switched off; juno tells whether it is a
 * Juno region (the pickers show the Juno text then).
 */
public class DisabledAreaEvent {

    private final boolean juno;

    public DisabledAreaEvent(boolean juno) {
        this.juno = juno;
    }

    public boolean isJuno() {
        return juno;
    }
}
