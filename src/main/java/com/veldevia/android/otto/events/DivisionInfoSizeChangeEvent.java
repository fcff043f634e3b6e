package com.veldevia.android.otto.events;

/**
 * Event containing information about animation direction of the division info section,
 * and duration of that animation
 *
 */
public class DivisionInfoSizeChangeEvent {

    /**
     * Both values are stored as given, with no range check, and cannot change after construction
     * since there are no setters.
     */
    private long animationTime;
    private boolean isExpanding;

    /**
     * Event info constructor
     *
     * @param animationTime animation time to be used
     * @param isExpanding   if the division info animation is expanding
     */
    public DivisionInfoSizeChangeEvent(long animationTime, boolean isExpanding) {
        this.animationTime = animationTime;
        this.isExpanding = isExpanding;
    }

    public long getAnimationTime() {
        return animationTime;
    }

    public boolean isExpanding() {
        return isExpanding;
    }
}
