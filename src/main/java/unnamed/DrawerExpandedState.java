package unnamed;

/** The ride sheet is fully open. */
public final class DrawerExpandedState implements DrawerState {

    public static final DrawerExpandedState INSTANCE = new DrawerExpandedState();

    private DrawerExpandedState() {
    }
}
