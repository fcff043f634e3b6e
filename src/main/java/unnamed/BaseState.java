package unnamed;

/**
 * The name the old ride core (com.veldevia.android.core.RideStateMachine) gives the base of its states.
 */
public class BaseState extends State {
}
