package unnamed;

/** The ride sheet shows only its peek. */
public final class DrawerCollapsedState implements DrawerState {

    public static final DrawerCollapsedState INSTANCE = new DrawerCollapsedState();

    private DrawerCollapsedState() {
    }
}
