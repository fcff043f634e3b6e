/*
 * Immutable pair of visibility and expansion flags, set once in the constructor and exposed both
 * as public fields and as getters.
 */
package unnamed;

public final class ToggleState {

    public final boolean visible;
    public final boolean expanded;

    public ToggleState(boolean visible, boolean expanded) {
        this.visible = visible;
        this.expanded = expanded;
    }

    public final boolean getExpanded() {
        return expanded;
    }

    public final boolean getVisible() {
        return visible;
    }
}
