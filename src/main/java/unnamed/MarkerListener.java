package unnamed;

/**
 * The host of the legacy note-to-driver screen (NoteToDriverFragment): it gets the note when the
 * rider is done, and makes the screen behind the note clickable again or not while it shows.
 */
public interface MarkerListener {

    /** The rider is done with the note (null when none was given); routeWhenDone as the screen was opened with. */
    void onNoteToDriverDone(String note, boolean routeWhenDone);

    /** Whether the screen behind the note takes clicks. */
    void setBackgroundClickable(boolean clickable);
}
