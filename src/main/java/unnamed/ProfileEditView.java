/*
 * Declares what the presenter asks of the screen: showing and focusing the name, email, phone and
 * picture, showing errors and dialogs, reading the typed text and picked bitmap, labelling save,
 * and closing with a result code.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * The legacy profile edit screen (legacy activities/profile/UserProfile/ProfileEditActivity) as its
 * presenter sees it.
 */
public interface ProfileEditView {

    void showPhone(String phone);

    void setPhoneTextColor(int color);

    void showProfileImage(String photoUri);

    void showPickedPhoto(boolean isTemporary, Uri uri);

    void showCapturedPhoto(File file);

    void prefetchImage(String photoUri);

    void setNameFocused(boolean state);

    void setEmailFocused(boolean state);

    void closeScreen();

    void setEmail(String email);

    void setName(String name);

    void setPictureEditVisible(boolean isVisible);

    void setNameCursorVisible(boolean isVisible);

    void setEmailCursorVisible(boolean isVisible);

    void setUsernameError(String message);

    /**
     * isValid false marks the email invalid; isNeeded carries whether the field was empty.
     */
    void setEmailError(boolean isValid, boolean isNeeded);

    String getEmail();

    String getName();

    Bitmap getPickedBitmap();

    void showEditSheet();

    void showErrorDialog(String message);

    void showMarketingDialog(String email, String phone);

    void showChangePhoneDialog(String text);

    void openChangePhoneNumber();

    void setSaveLabel(boolean hasChanged);

    String getStringById(int stringId);

    /**
     * Set before closeScreen on a successful save, with Activity.RESULT_OK.
     */
    void setResultCode(int resultCode);

    void resetProfileImage();

    void onIdle();
}
