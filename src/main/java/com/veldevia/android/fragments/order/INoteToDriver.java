package com.veldevia.android.fragments.order;

/**
 * Interface for communicating with {@link com.veldevia.android.fragments.order.NoteToDriverFragment}
 */
public interface INoteToDriver {

    void onNoteToDriverChanged(String referenceToDriver, boolean isRoutingWhenDone);

    /**
     * NoteToDriverFragment passes false on attach and true when its view is destroyed.
     */
    void invalidateOptionMenu(boolean show);
}
