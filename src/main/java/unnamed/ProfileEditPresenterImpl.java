package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.User;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.utils.StringUtils;

import java.io.File;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Fills the legacy profile edit screen from the user and saves it as the old profile screen does:
 * a field that had a value can't be emptied, the email must be valid, the first word of the name is
 * the first name and the rest the last name; the names and the email go to the server through the
 * session (UserSessionManager.updateUserProfile / updateUserEmail). A picked picture is shown only:
 * nothing in this tree uploads one (the session keeps the server's picture).
 */
public class ProfileEditPresenterImpl implements ProfileEditPresenter {

    private final ProfileEditView view;
    private final Settings settings;
    private String savedName = "";
    private String savedEmail = "";
    private boolean pictureChanged;

    public ProfileEditPresenterImpl(ProfileEditView view, DialogHelper dialogHelper, Settings settings, Analytics analytics) {
        this.view = view;
        this.settings = settings;
    }

    @Override
    public void onCreate() {
        User user = settings.getUser();
        savedName = user.getFullName() != null ? user.getFullName().trim() : "";
        savedEmail = user.getEmail() != null ? user.getEmail() : "";
        view.setName(savedName);
        view.setEmail(savedEmail);
        if (!TextUtils.isEmpty(user.getPictureUrl())) {
            view.showProfileImage(user.getPictureUrl());
        } else {
            view.resetProfileImage();
        }
        view.setSaveLabel(false);
    }

    @Override
    public void onStart() {
        view.setSaveLabel(hasChanges());
    }

    @Override
    public void onTextChanged(String text) {
        view.setSaveLabel(hasChanges());
    }

    @Override
    public void onProfilePictureClicked() {
        view.showEditSheet();
    }

    @Override
    public void onPhotoSelected(boolean fromGallery, Uri uri, File file) {
        pictureChanged = true;
        if (fromGallery) {
            view.showPickedPhoto(true, uri);
        } else {
            view.showCapturedPhoto(file);
        }
        view.setSaveLabel(true);
    }

    @Override
    public void onNameFocusChanged(String name, boolean hasFocus) {
        view.setNameCursorVisible(hasFocus);
        if (!hasFocus) {
            isNameValid(name);
        }
    }

    @Override
    public void onEmailFocusChanged(String email, boolean hasFocus) {
        view.setEmailCursorVisible(hasFocus);
        if (!hasFocus) {
            isEmailValid(email);
        }
    }

    /** Done on the name moves on to the email. */
    @Override
    public boolean onNameEditorAction(int actionId) {
        view.setNameFocused(false);
        view.setEmailFocused(true);
        return true;
    }

    @Override
    public boolean onEmailEditorAction(int actionId, String email) {
        view.setEmailFocused(false);
        isEmailValid(email);
        return true;
    }

    @Override
    public void onSaveClicked() {
        if (!hasChanges()) {
            view.closeScreen();
            return;
        }
        String name = view.getName().trim();
        String email = view.getEmail().trim();
        if (!isNameValid(name) || !isEmailValid(email)) {
            return;
        }
        String[] parts = name.split(" ", 2);
        String firstName = parts[0];
        String lastName = parts.length > 1 ? parts[1].trim() : "";
        UserSessionManager session = ServiceLocator.get(UserSessionManager.class);
        session.updateUserProfile(Settings.getUserSettings(), null, firstName, lastName, null, null);
        session.updateUserEmail(Settings.getUserSettings(), email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view.setResultCode(Activity.RESULT_OK);
                    view.closeScreen();
                }, error -> view.showErrorDialog(error.getLocalizedMessage()));
    }

    /** The user's answer to marketing messages by email. */
    @Override
    public void onMarketingConsentChanged(boolean consent) {
        ServiceLocator.get(UserSessionManager.class).setOptInPreferences(Settings.getUserSettings(), null, consent);
    }

    /** Changing the number asks first; the text says whether the cards stay (as the profile screen). */
    @Override
    public void onPhoneClicked(Context context, String phone) {
        view.showChangePhoneDialog(context.getString(settings.getCreditCardManager().hasCards()
                ? R.string.change_phone_number_popup_body_private_card
                : R.string.change_phone_number_popup_body_private_cash));
    }

    @Override
    public void onChangePhoneConfirmed() {
        view.openChangePhoneNumber();
    }

    @Override
    public void setupPhone(int color, Context context, String phone) {
        view.showPhone(phone);
        view.setPhoneTextColor(color);
    }

    private boolean hasChanges() {
        return pictureChanged || !view.getName().trim().equals(savedName) || !view.getEmail().trim().equals(savedEmail);
    }

    /** A name that was set can't be emptied. */
    private boolean isNameValid(String name) {
        boolean valid = !(TextUtils.isEmpty(name.trim()) && !savedName.isEmpty());
        view.setUsernameError(valid ? null : view.getStringById(R.string.Error_required));
        return valid;
    }

    /** An email that was set can't be emptied; a given one must be valid. */
    private boolean isEmailValid(String email) {
        boolean empty = TextUtils.isEmpty(email.trim());
        boolean valid = empty ? savedEmail.isEmpty() : StringUtils.isValidEmailAddress(email.trim());
        view.setEmailError(valid, empty);
        return valid;
    }
}
