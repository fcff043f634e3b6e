package unnamed;

/**
 * The profile edit screen (ProfileEditActivity) as its picture-source sheet calls it: take a new
 * photo (asks for the camera permission first) or pick one from the gallery.
 */
public interface ProfileScreenCallbacks {

    void openGallery();

    void onCameraPermissionRequested();

    /** Taking a photo starts with the camera permission request. */
    default void openCamera() {
        onCameraPermissionRequested();
    }
}
