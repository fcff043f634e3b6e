package unnamed;

/**
 * The ride sheet is moving: its visible height (px), the alpha of the map controls above it (1 at
 * the peek, 0 when open; above 1 leaves them alone) and the dim of the background (0 to 1).
 */
public final class DrawerSlidingState implements DrawerState {

    private final int height;
    private final float alpha;
    private final float dimAlpha;

    public DrawerSlidingState(int height, float alpha, float dimAlpha) {
        this.height = height;
        this.alpha = alpha;
        this.dimAlpha = dimAlpha;
    }

    public int getHeight() {
        return height;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getDimAlpha() {
        return dimAlpha;
    }
}
