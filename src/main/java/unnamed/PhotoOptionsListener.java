package unnamed;

/**
 * The old profile edit screen as the photo options sheet's host: take a photo or choose one.
 */
public interface PhotoOptionsListener {

    void onTakePhotoRequested();

    void onChoosePhotoRequested();

    /** The sheet's callbacks (legacy ProfileEditBottomSheetFragment) passed on to these. */
    default ProfileScreenCallbacks asProfileScreenCallbacks() {
        return new ProfileScreenCallbacks() {
            @Override
            public void openGallery() {
                onChoosePhotoRequested();
            }

            @Override
            public void onCameraPermissionRequested() {
                onTakePhotoRequested();
            }
        };
    }
}
