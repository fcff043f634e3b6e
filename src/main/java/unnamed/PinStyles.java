package unnamed;

/**
 * The line picker's dragged pin of the legacy pickup screen: 1 while the pickup is dragged, 2 while
 * the drop-off is; the same pins as Images (the flag there too).
 */
public final class PinStyles {

    private PinStyles() {
    }

    public static int create(int kind, boolean dragged) {
        return Images.getPinIcon(kind, dragged);
    }
}
