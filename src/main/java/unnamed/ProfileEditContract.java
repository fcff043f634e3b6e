/*
 * Bridges two naming schemes. View extends ProfileEditView and gives most of its methods defaults
 * that forward each call, argument for argument, to an older-named abstract method, so a screen
 * written against the old names also serves the newer presenter interface. ProfileEditView's
 * setName, setEmail, setPhoneTextColor, setNameCursorVisible, setEmailCursorVisible, closeScreen
 * and setResultCode get no default here and still need an implementation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * The old profile edit screen (activities/profile/UserProfile/ProfileEditActivity) under the names it
 * implements; its presenter is this tree's ProfileEditPresenterImpl, whose view calls are passed on.
 */
public interface ProfileEditContract {

    interface View extends ProfileEditView {
        void showEmailValidation(boolean valid, boolean empty);
        void showProfilePicture(String url);
        void preloadProfilePicture(String url);
        void resetProfilePicture();
        void showPhoneNumber(String number);
        void showUsernameError(String error);
        String getNameText();
        String getEmailText();
        void onChangePhoneRequested();
        void showPhotoOptions();
        void setPhotoFromUri(boolean fromGallery, Uri uri);
        void setPhotoFromFile(File file);
        void showChangePhonePopup(String number);
        void setEmailFocus(boolean focus);
        void setNameFocus(boolean focus);
        Bitmap getBitmap();
        void setEditPhotoVisible(boolean visible);
        void showError(String message);
        void setSaveButtonLabel(boolean loading);
        void showPromotionPopup(String from, String body);
        /**
         * Backs getStringById, which the presenter uses for the required-name error text.
         */
        String getStringRes(int id);

        @Override default void showPhone(String phone) { showPhoneNumber(phone); }
        @Override default void showProfileImage(String photoUri) { showProfilePicture(photoUri); }
        /**
         * ProfileEditPresenterImpl calls this only for a gallery pick and always with true, so
         * setPhotoFromUri sees true as its fromGallery flag.
         */
        @Override default void showPickedPhoto(boolean isTemporary, Uri uri) { setPhotoFromUri(isTemporary, uri); }
        @Override default void showCapturedPhoto(File file) { setPhotoFromFile(file); }
        @Override default void prefetchImage(String photoUri) { preloadProfilePicture(photoUri); }
        @Override default void setNameFocused(boolean state) { setNameFocus(state); }
        @Override default void setEmailFocused(boolean state) { setEmailFocus(state); }
        @Override default void setPictureEditVisible(boolean isVisible) { setEditPhotoVisible(isVisible); }
        /**
         * The presenter passes null when the name is valid and the required-field text otherwise;
         * both go through unchanged.
         */
        @Override default void setUsernameError(String message) { showUsernameError(message); }
        /**
         * The presenter's second argument is whether the trimmed email is empty, which lands in
         * showEmailValidation's empty parameter.
         */
        @Override default void setEmailError(boolean isValid, boolean isNeeded) { showEmailValidation(isValid, isNeeded); }
        @Override default String getEmail() { return getEmailText(); }
        @Override default String getName() { return getNameText(); }
        @Override default Bitmap getPickedBitmap() { return getBitmap(); }
        @Override default void showEditSheet() { showPhotoOptions(); }
        @Override default void showErrorDialog(String message) { showError(message); }
        /** The old popup's first text is the analytics source (the email, as the legacy screen tracks it). */
        @Override default void showMarketingDialog(String email, String phone) { showPromotionPopup(email, phone); }
        @Override default void showChangePhoneDialog(String text) { showChangePhonePopup(text); }
        @Override default void openChangePhoneNumber() { onChangePhoneRequested(); }
        @Override default void setSaveLabel(boolean hasChanged) { setSaveButtonLabel(hasChanged); }
        @Override default String getStringById(int stringId) { return getStringRes(stringId); }
        @Override default void resetProfileImage() { resetProfilePicture(); }
        /**
         * No-op default, so an old-style screen need not handle the idle call.
         */
        @Override default void onIdle() { }
    }
}
