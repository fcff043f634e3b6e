package unnamed;

import android.os.Message;

/**
 * Base of the states of a {@link StateMachine}: does nothing on enter and exit and handles no message.
 */
public class State implements IState {

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return false;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
