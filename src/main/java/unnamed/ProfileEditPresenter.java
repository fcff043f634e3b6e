/*
 * Declares the events the screen passes on: lifecycle, text, focus and editor actions, photo
 * choice, save, marketing consent and the phone-change flow; ProfileEditPresenterImpl answers each
 * through ProfileEditView.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The legacy profile edit screen's presenter.
 */
public interface ProfileEditPresenter {

    void onCreate();

    void onStart();

    void onSaveClicked();

    void onTextChanged(String text);

    void onProfilePictureClicked();

    void onPhotoSelected(boolean fromGallery, Uri uri, File file);

    void onNameFocusChanged(String name, boolean hasFocus);

    void onEmailFocusChanged(String email, boolean hasFocus);

    /**
     * ProfileEditPresenterImpl returns true, marking the action handled.
     */
    boolean onNameEditorAction(int actionId);

    boolean onEmailEditorAction(int actionId, String email);

    void onMarketingConsentChanged(boolean consent);

    void onPhoneClicked(Context context, String phone);

    void onChangePhoneConfirmed();

    void setupPhone(int color, Context context, String phone);
}
