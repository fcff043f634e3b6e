package unnamed;

import java.util.Objects;

/**
 * One position of a search drawer while it slides: its slide offset (0 collapsed .. 1 expanded)
 * whether the drawer counts as open, and whether it is still moving (dragged or animating; false
 * once settled). Read by the home search drawers (gett homesearch
 * Locations/WhereTo/ActionBar view models and LocationsDrawerView: slideOffset) and orderflow's
 * DestinationHeaderViewModel / HomeScreenErrorDrawerViewModel (isOpen, the offset).
 */
public final class DrawerSlideData {
    private final float slideOffset;
    private final boolean open;
    private final boolean sliding;

    public DrawerSlideData(float slideOffset, boolean open, boolean sliding) {
        this.slideOffset = slideOffset;
        this.open = open;
        this.sliding = sliding;
    }

    public DrawerSlideData(float slideOffset, boolean open) {
        this(slideOffset, open, false);
    }

    public float getSlideOffset() {
        return slideOffset;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isSliding() {
        return sliding;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DrawerSlideData)) return false;
        DrawerSlideData that = (DrawerSlideData) other;
        return Float.compare(slideOffset, that.slideOffset) == 0 && open == that.open && sliding == that.sliding;
    }

    @Override
    public int hashCode() {
        return Objects.hash(slideOffset, open, sliding);
    }

    @Override
    public String toString() {
        return "DrawerSlideData(slideOffset=" + slideOffset + ", isOpen=" + open + ", isSliding=" + sliding + ")";
    }
}
