package unnamed;

/** The ride sheet is hidden (the map controls go with it). */
public final class DrawerHiddenState implements DrawerState {

    public static final DrawerHiddenState INSTANCE = new DrawerHiddenState();

    private DrawerHiddenState() {
    }
}
