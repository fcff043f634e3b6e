package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A hierarchical state machine run on a Looper. States are added with their parent; a message goes to the
 * current state and, while a state returns false from processMessage, on to its parent. transitionTo, called
 * while a message is processed, takes effect after it: the states from the current one up to the common
 * ancestor exit (innermost first), then the states down to the destination enter (outermost first).
 */
public class StateMachine {

    private final String name;
    private final Handler handler;
    private final Map<IState, IState> parents = new HashMap<>();
    private IState initialState;
    private IState currentState;
    private IState destinationState;
    private volatile boolean started;

    protected StateMachine(String name, Looper looper) {
        this.name = name;
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                processQueuedMessage(msg);
            }
        };
    }

    public String getName() {
        return name;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Adds a state under its parent (null: a top state). */
    protected void addState(IState state, IState parent) {
        if (parent != null && !parents.containsKey(parent)) {
            parents.put(parent, null);
        }
        parents.put(state, parent);
    }

    protected void addState(IState state) {
        addState(state, null);
    }

    protected void setInitialState(IState state) {
        this.initialState = state;
    }

    /** Enters the initial state (its ancestors first) on the looper, then processes the queued messages. */
    public void start() {
        Runnable startRunnable = new Runnable() {
            @Override
            public void run() {
                if (started || initialState == null) {
                    return;
                }
                started = true;
                List<IState> path = pathFromTop(initialState);
                for (IState state : path) {
                    state.enter();
                }
                currentState = initialState;
                performTransition();
            }
        };
        if (started) {
            handler.post(startRunnable);
        } else {
            handler.postAtFrontOfQueue(startRunnable);
        }
    }

    /** Drops the queued messages and leaves the current states (innermost first). */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                IState state = currentState;
                while (state != null) {
                    state.exit();
                    state = parents.get(state);
                }
                currentState = null;
                started = false;
            }
        });
    }


    /** The state now in force (null before start). */
    @SuppressWarnings("unchecked")
    protected <T extends IState> T currentState() {
        return (T) currentState;
    }

    protected void transitionTo(IState destination) {
        this.destinationState = destination;
    }

    public Message obtainMessage(int what) {
        return Message.obtain(handler, what);
    }

    public Message obtainMessage(int what, Object obj) {
        return Message.obtain(handler, what, obj);
    }

    public Message obtainMessage(int what, int arg1, int arg2) {
        return Message.obtain(handler, what, arg1, arg2);
    }

    public void sendMessage(int what) {
        handler.sendMessage(obtainMessage(what));
    }

    public void sendMessage(int what, Object obj) {
        handler.sendMessage(obtainMessage(what, obj));
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        handler.sendMessageDelayed(obtainMessage(what), delayMillis);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /** A message that no state handled. */
    protected void unhandledMessage(Message msg) {
        Logger.debug(name, "unhandled message " + msg.what + " in " + currentState);
    }

    private void processQueuedMessage(Message msg) {
        if (!started) {
            return;
        }
        IState state = currentState;
        while (state != null && !state.processMessage(msg)) {
            state = parents.get(state);
        }
        if (state == null) {
            unhandledMessage(msg);
        }
        performTransition();
    }

    private void performTransition() {
        while (destinationState != null) {
            IState destination = destinationState;
            destinationState = null;
            List<IState> target = pathFromTop(destination);
            List<IState> current = pathFromTop(currentState);
            int common = 0;
            while (common < target.size() && common < current.size() && target.get(common) == current.get(common)) {
                common++;
            }
            if (destination == currentState) {
                common = current.size() - 1;
            }
            for (int i = current.size() - 1; i >= common; i--) {
                current.get(i).exit();
            }
            for (int i = common; i < target.size(); i++) {
                target.get(i).enter();
            }
            currentState = destination;
        }
    }

    private List<IState> pathFromTop(IState state) {
        List<IState> path = new ArrayList<>();
        while (state != null) {
            path.add(0, state);
            state = parents.get(state);
        }
        return path;
    }
}
