package unnamed;

/** The ride sheet came to rest at this visible height (px). */
public final class DrawerSettledState implements DrawerState {

    private final int height;

    public DrawerSettledState(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
