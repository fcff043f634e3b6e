package unnamed;

/**
 * What the ride sheet shows: the content of one ride mode (1 searching, 2 busy, 3 on the way,
 * 4 arriving, 5 arrived, 6 in the taxi, 8 on board). The screen lays its ETA views out again when
 * it changes.
 */
public final class DrawerContent {

    private final int mode;

    public DrawerContent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
