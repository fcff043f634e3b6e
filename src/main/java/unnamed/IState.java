package unnamed;

import android.os.Message;

/**
 * A state of a {@link StateMachine}: entered and left on transitions, and asked to handle each message
 * that reaches it (true = handled; false = passed on to its parent state).
 */
public interface IState {

    void enter();

    void exit();

    boolean processMessage(Message msg);

    String getName();
}
