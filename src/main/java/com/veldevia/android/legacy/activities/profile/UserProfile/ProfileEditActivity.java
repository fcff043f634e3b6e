/*
 * Runs the screen where a signed-in user edits their name, email, phone number and profile photo,
 * acting as the view for ProfileEditPresenter. The activity forwards text changes, focus changes,
 * keyboard actions and clicks to the presenter, and the presenter drives the screen back through
 * the ProfileEditView setters. For the photo, a camera permission check leads to a capture into a
 * shared temporary file exposed through FileProvider, or the system document picker is opened;
 * onActivityResult then decodes a downscaled, EXIF-rotated bitmap and hands it to the presenter.
 * The pending capture URI is kept in the saved instance state, and a phone change is delegated to
 * LoginActivity, whose success result closes this screen.
 */
package com.veldevia.android.legacy.activities.profile.UserProfile;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentManager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.redesign.ui.login.LoginActivity;
import com.veldevia.android.legacy.fragments.UserPRofile.ProfileEditBottomSheetFragment;
import com.veldevia.android.legacy.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags;
import com.veldevia.android.redesign.ui.customviews.marketing.MarketingPopUpFactory;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import gett.drawer_sheet.PopUpData;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

import unnamed.Analytics;
import unnamed.PermissionDeniedHandler;
import unnamed.DialogActionListener;
import unnamed.DialogHelper;
import unnamed.ExperimentUtils;
import com.squareup.picasso.Callback;
import unnamed.PicassoCircleTransform;
import unnamed.Logger;
import unnamed.MarketingPromotionMedia;
import unnamed.ProfileEditPresenter;
import unnamed.ProfileEditView;
import unnamed.ProfileScreenCallbacks;
import unnamed.ProfileEditPresenterImpl;

/**
 * Activity to edit existing user's profile information.
 */
public class ProfileEditActivity extends LegacyBaseMapActivity implements ProfileEditView, ProfileScreenCallbacks, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Fragment tag and back stack name for the photo options sheet; showEditSheet and
     * dismissEditSheet find the sheet through it.
     */
    private static final String PROFILE_EDIT_BOTTOMSHEET_TAG = "ProfileEditBottomSheetFragment";
    private static final String TAG = "ProfileEditActivity";

    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    private static final int TAKE_PHOTO_CODE = 1;
    private static final int CHOOSE_PHOTO_CODE = 2;
    private static final int CHANGE_NUMBER_REQUEST_CODE = 3;
    /**
     * This shares its value with CHOOSE_PHOTO_CODE without clashing, because permission results
     * arrive in onRequestPermissionsResult and activity results arrive in onActivityResult.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 2;

    /**
     * Created in initActivity before bindViews, so it exists before any listener set up there can
     * fire.
     */
    public ProfileEditPresenter mPresenter;

    public TextInputEditText mEmailField;
    public TextInputEditText mNameField;
    public TextInputLayout mUsernameLayout;
    public TextInputLayout mEmailLayout;
    public ImageView mProfilePictureView;
    public ImageView mEditPictureView;
    /**
     * The change-phone confirmation dialog; kept so a second copy is not opened and so onResume
     * can dismiss it.
     */
    public GeneralFragmentDialog mPopupDialog;

    /**
     * Content URI of the temporary capture file given to the camera app. It is saved in
     * onSaveInstanceState and restored in initActivity, so a capture result can still be read
     * after the activity is recreated.
     */
    public Uri mPhotoUri;
    /**
     * Absolute path of the capture file; once set, readLegacyExifOrientation reads EXIF from this
     * path instead of from the URI.
     */
    public String mPhotoFilePath;
    public Uri mGalleryUri;
    /**
     * Last decoded photo, given to the presenter through getPickedBitmap; launchCamera also uses
     * it being non-null to clear Picasso's cache for the reused capture file.
     */
    public Bitmap mPickedBitmap;
    public PicassoCircleTransform mImageTransform;
    /**
     * Bound to the same view id as mProfilePictureView, so both fields refer to one ImageView.
     */
    public ImageView mProfileImageView;

    /**
     * REORDER_TO_FRONT brings an instance already in the task to the front instead of stacking a
     * second one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProfileEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public void initActivity(Bundle savedInstance) {
        setContentView(R.layout.profile_edit_new);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.profile_menu_edit);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setupToolbar(toolbar);

        findViewById(R.id.actionbar_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onSaveClicked();
            }
        });
        mImageTransform = new PicassoCircleTransform();
        // Restores the capture URI saved in onSaveInstanceState; on a fresh start it stays null
        // until launchCamera sets it.
        if (savedInstance != null) {
            Uri savedPhotoUri = savedInstance.getParcelable("photo_uri");
            mPhotoUri = savedPhotoUri;
        }
        mPresenter = new ProfileEditPresenterImpl(this, DialogHelper.getInstance(),
            Settings.getInstance(), Analytics.getInstance());
        bindViews();

        // Called after bindViews so the presenter can fill the fields it has just been given.
        mPresenter.onCreate();
    }

    /**
     * The name and email fields both report to this activity as focus and editor-action listener
     * and share one TextWatcher, so the handlers below branch on the view id. The picture and its
     * edit icon both record the same analytics event and open the same presenter flow.
     */
    public final void bindViews() {
        mEmailField = findViewById(R.id.edit_email);
        mEmailField.setOnFocusChangeListener(this);
        mEmailField.setOnEditorActionListener(this);
        mEmailField.addTextChangedListener(mTextWatcher);

        mEmailLayout = findViewById(R.id.email_wrapper);

        mNameField = findViewById(R.id.edit_name);
        mNameField.setOnFocusChangeListener(this);
        mNameField.setOnEditorActionListener(this);
        mNameField.addTextChangedListener(mTextWatcher);

        mUsernameLayout = findViewById(R.id.username_wrapper);
        mProfilePictureView = findViewById(R.id.profile_picture);
        mProfilePictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackProfilePictureClick();
                mPresenter.onProfilePictureClicked();
            }
        });
        mProfileImageView = findViewById(R.id.profile_picture);
        mEditPictureView = findViewById(R.id.edit_profile_picture);
        mEditPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackProfilePictureClick();
                mPresenter.onProfilePictureClicked();
            }
        });
    }

    /**
     * Forwards each text change in either field to the presenter as a String, or null if the
     * sequence is null; the presenter is not told which field changed. The null guard skips calls
     * made before the presenter is assigned.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mPresenter != null) {
                mPresenter.onTextChanged(s != null ? s.toString() : null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The back arrow tracks the click and then runs the same onBackPressed path as the hardware
     * back key.
     */
    public final void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material_private);
        toolbar.setNavigationContentDescription(R.string.Back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackBackClick();
                onBackPressed();
            }
        });
    }

    @Override
    public void showPhone(String phone) {
        TextView txtPhone = findViewById(R.id.txt_phone);
        txtPhone.setText(phone);
        // Returning true consumes the touch. The presenter is called only when the touch is
        // lifted, once per tap.
        txtPhone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The phone info is read from Settings at the moment of the tap, not from the
                    // phone string shown.
                    mPresenter.onPhoneClicked(getScreenContext(), Settings.getInstance().getUserData().getPhoneInfo());
                }
                return true;
            }
        });
    }

    @Override
    public void setPhoneTextColor(int color) {
        TextView txtPhone = findViewById(R.id.txt_phone);
        txtPhone.setTextColor(color);
    }

    /**
     * Shows the placeholder until the image loads, then draws it through the circle transform.
     */
    @Override
    public void showProfileImage(String photoUri) {
        Picasso.get().load(photoUri)
            .placeholder(R.drawable.camera_profile_edit)
            .transform(mImageTransform).into(mProfilePictureView);
    }

    @Override
    public void showPickedPhoto(boolean isTemporary, Uri uri) {

        if (isTemporary) {
            mProfileImageView.setTag("temp");
        }

        Picasso.get().load(uri).rotate(getImageRotation(uri))
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .centerCrop()
            .fit()
            .placeholder(R.drawable.camera_profile_edit)
            .transform(mImageTransform).into(mProfileImageView, new Callback() {

            @Override
            public void onSuccess() {
                Logger.debug("CHOOSE_PHOTO_CODE-success to load Img ", "onActivityResult");
            }

            @Override
            public void onError(Exception e) {
                Logger.debug("CHOOSE_PHOTO_CODE-Failed to load Img ", "onActivityResult");
            }
        });
    }

    @Override
    public void showCapturedPhoto(File file) {
        Picasso.get().load(file)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .centerCrop()
            .fit()
            .placeholder(R.drawable.camera_profile_edit)
            .transform(mImageTransform).into(mProfileImageView, new Callback() {
            @Override
            public void onSuccess() {
                Logger.debug("TAKE_PHOTO_CODE/TAKE_PHOTO_CODE-success to load Img ", "onActivityResult");
            }

            @Override
            public void onError(Exception e) {
                Logger.debug("TAKE_PHOTO_CODE/TAKE_PHOTO_CODE-Failed to load Img ", "onActivityResult");
            }
        });
    }

    @Override
    public void prefetchImage(String photoUri) {
        // fetch() downloads into Picasso's cache without a target, so a later load of the same URI
        // can come from the cache.
        Picasso.get().load(photoUri).fetch();
    }

    @Override
    public void setNameFocused(boolean state) {
        if (state) {
            mNameField.requestFocus();
            mNameField.setSelection(mNameField.getText().length());
        } else {
            mNameField.clearFocus();
        }
    }

    @Override
    public void setEmailFocused(boolean state) {
        if (state) {
            mEmailField.requestFocus();
            mEmailField.setSelection(mEmailField.getText().length());
        } else {
            mEmailField.clearFocus();
        }
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void setEmail(String email) {
        mEmailField.setText(email);
    }

    @Override
    public void setName(String name) {
        // Forced to a single line before the text is set, so a long name scrolls sideways instead
        // of wrapping.
        mNameField.setSingleLine(true);
        mNameField.setText(name);
    }

    /**
     * GONE rather than INVISIBLE, so the edit icon takes no layout space when hidden.
     */
    @Override
    public void setPictureEditVisible(boolean isVisible) {
        if (isVisible) {
            mEditPictureView.setVisibility(View.VISIBLE);

        } else {
            mEditPictureView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNameCursorVisible(boolean isVisible) {
        mNameField.setCursorVisible(isVisible);
    }

    @Override
    public void setEmailCursorVisible(boolean isVisible) {
        mEmailField.setCursorVisible(isVisible);
    }

    @Override
    public void setUsernameError(String message) {
        if (message == null) {
            mUsernameLayout.setError(null);
        } else {
            mUsernameLayout.setError(getString(R.string.Error_required));
            mUsernameLayout.setHintEnabled(true);
        }
    }

    @Override
    public void setEmailError(boolean isValid, boolean isNeeded) {
        if (isValid) {
            mEmailLayout.setError(null);
        } else {
            if (isNeeded) {
                mEmailLayout.setError(getString(R.string.Error_required));
            } else {
                mEmailLayout.setError(getString(R.string.profile_email_validation_error));
            }
        }
    }

    @Override
    @NonNull
    public String getEmail() {
        return mEmailField.getText().toString();
    }

    @Override
    @NonNull
    public String getName() {
        return mNameField.getText().toString();
    }

    /**
     * May be null when no photo has been decoded yet or the last decode failed.
     */
    @Override
    public Bitmap getPickedBitmap() {
        return mPickedBitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA: {
                // Searches by name instead of assuming the camera entry is at index 0;
                // grantResults is read at the same index as permissions.
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            launchCamera();
                        } else {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.CAMERA)) {

                                DialogHelper.showTwoButtonDialog(getSupportFragmentManager(), new Handler(),
                                    getString(R.string.general_pop_up_dialog_title_notice),
                                    getString(R.string.Permission_ProfileCameraDenied),
                                    getString(R.string.drawer_item_settings),
                                    getString(R.string.general_pop_up_dialog_btn_cancel), this).setCallback(new DialogActionListener() {

                                    @Override
                                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle hand) {
                                        hand.dismiss();
                                        PermissionDeniedHandler.INSTANCE.handle(ProfileEditActivity.this);
                                    }

                                    @Override
                                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle hand) {
                                        hand.dismiss();
                                    }


                                });

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The camera app writes the full-size image to mPhotoUri, given through EXTRA_OUTPUT, and the
     * grant flags let it write there. Any exception, including a null temp file, is printed and
     * nothing is shown.
     */
    public final void launchCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The path and the URI come from two calls to createTempImageFile that ask for the
            // same file name.
            mPhotoFilePath = createTempImageFile().getAbsolutePath();

            mPhotoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", createTempImageFile());
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            takePictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 1);
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // A previous photo means the same file and URI were loaded before, so their Picasso
            // entries are dropped to keep the old image from being shown.
            if (mPickedBitmap != null) {
                Picasso.get().invalidate(mPhotoUri);
                Picasso.get().invalidate(createTempImageFile());
            }

            // When no app can take the capture intent, no activity is started and the tap has no
            // visible effect.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, TAKE_PHOTO_CODE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO_CODE: {
                    try {

                        Analytics.getInstance().trackCameraPhotoTaken();
                        // Decodes from mPhotoUri, which the camera filled; after a recreation it
                        // comes from the saved instance state. The presenter gets both the URI and
                        // the file, marked as not temporary.
                        mPickedBitmap = loadOrientedBitmap(mPhotoUri);
                        mPresenter.onPhotoSelected(false, mPhotoUri, createTempImageFile());
                        // Once the photo has been read, the URI grants given to the camera app are
                        // taken back.
                        ProfileEditActivity.this.revokeUriPermission(mPhotoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogHelper.showErrorMessage(this, getString(R.string.general_pop_up_dialog_body_error));
                    }
                    break;
                }
                case CHOOSE_PHOTO_CODE: {
                    // The document picker returns the chosen image's URI in the result data.
                    mGalleryUri = data.getData();
                    // Convert selected Uri to bitmap
                    try {

                        Analytics.getInstance().trackGalleryPhotoSelected();
                        mPickedBitmap = loadOrientedBitmap(mGalleryUri);
                    } catch (IOException e) {
                        e.printStackTrace();

                    }

                    if (mPickedBitmap != null) {
                        mPresenter.onPhotoSelected(true, mGalleryUri, null);
                    } else {
                        DialogHelper.showErrorMessage(this, getString(R.string.general_pop_up_dialog_body_error));
                    }
                    break;
                }
                // The phone was changed in LoginActivity; success is passed on to this screen's
                // caller and the screen closes.
                case CHANGE_NUMBER_REQUEST_CODE: {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * Decodes an image at a reduced size and rotates it upright from its EXIF orientation. It
     * returns null if the URI cannot be opened, and may return null if decoding fails; an error
     * while closing the descriptor is thrown to the caller.
     */
    public Bitmap loadOrientedBitmap(Uri uriBitmap) throws IOException {
        Logger.debug(TAG, "inside getCorrectlyOrientedImage ");
        ParcelFileDescriptor parcelFileDescriptor;
        try {
            parcelFileDescriptor = getContentResolver().openFileDescriptor(uriBitmap, "r");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();


        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels; the second pass decodes for real using the sample size worked out from them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inJustDecodeBounds = false;


        int rotation = getImageRotation(uriBitmap);
        int sourceWidth, sourceHeight;
        // For a 90 or 270 degree turn, width and height are swapped so the 512 limit below is
        // measured on the image as it will be shown.
        if (rotation == 90 || rotation == 270) {
            sourceWidth = options.outHeight;
            sourceHeight = options.outWidth;
        } else {
            sourceWidth = options.outWidth;
            sourceHeight = options.outHeight;
        }


        // This is to prevent too big pictures
        if (sourceWidth > 512 || sourceHeight > 512) {
            int widthRatio = (int) Math.floor((float) sourceWidth / 512);
            int heightRatio = (int) Math.floor((float) sourceHeight / 512);
            options.inSampleSize = Math.max(widthRatio, heightRatio);
        }


        Bitmap decodedBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        parcelFileDescriptor.close();

        // Only 90, 180 and 270 come back from getImageRotation, so 0 skips the rotation step. The
        // rotation pivots on the bitmap's center, and filtering is on.
        if (rotation > 0 && decodedBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, decodedBitmap.getWidth() / 2.0F, decodedBitmap.getHeight() / 2.0F);
            decodedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
        }

        return decodedBitmap;
    }

    /**
     * Maps the EXIF orientation of the image to a rotation in degrees.
     */
    public final int getImageRotation(Uri uri) {
        int orientation;
        // On N and above the orientation is read from a content stream; on older versions it is
        // read by path or URI string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            orientation = readExifOrientation(uri);
        } else {
            orientation = readLegacyExifOrientation(uri);
        }

        int rotation = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotation = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotation = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotation = 270;
        }
        return rotation;
    }

    /**
     * A stream that fails to open or parse gives ORIENTATION_NORMAL, so the image is not rotated.
     * The stream is closed in finally, and errors while closing are ignored.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public final int readExifOrientation(Uri uri) {
        ExifInterface exifInterface = null;
        InputStream in = null;

        try {
            in = getContentResolver().openInputStream(uri);
            exifInterface = new ExifInterface(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }

        return exifInterface != null ? exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
    }

    /**
     * Uses the camera file path once one has been set; otherwise it uses the URI's string form. A
     * missing tag gives ORIENTATION_NORMAL, and a present tag is parsed as a decimal integer.
     */
    public final int readLegacyExifOrientation(Uri uri) {
        ExifInterface exifInterface = null;

        try {
            exifInterface = new ExifInterface(mPhotoFilePath == null ? uri.toString() : mPhotoFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String orientation = exifInterface != null ? exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION)
            : null;
        return orientation != null ? Integer.parseInt(orientation) : ExifInterface.ORIENTATION_NORMAL;
    }

    @Override
    public void openGallery() {
        launchGalleryPicker();
    }

    /**
     * The options sheet is closed first. ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits the
     * picker to images that can be opened as a stream, which loadOrientedBitmap needs.
     */
    public final void launchGalleryPicker() {
        dismissEditSheet();

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PHOTO_CODE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        final int id = v.getId();
        if (id == R.id.edit_name) {
            return onNameEditorAction(actionId);
        } else if (id == R.id.edit_email) {
            return onEmailEditorAction(actionId);
        } else {
            return false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final int id = v.getId();
        if (id == R.id.edit_name) {
            mPresenter.onNameFocusChanged(((EditText) v).getText().toString(), hasFocus);
        } else if (id == R.id.edit_email) {
            mPresenter.onEmailFocusChanged(((EditText) v).getText().toString(), hasFocus);
        }
    }

    @Override
    public void onCameraPermissionRequested() {
        requestCameraPermission();
    }

    /**
     * Returns true only when the sheet was attached and was asked to close through its own back
     * handling.
     */
    public final boolean dismissEditSheet() {
        ProfileEditBottomSheetFragment bottomSheetDialogFragment = (ProfileEditBottomSheetFragment) getSupportFragmentManager().findFragmentByTag(PROFILE_EDIT_BOTTOMSHEET_TAG);
        if (bottomSheetDialogFragment != null && bottomSheetDialogFragment.isAdded()) {
            bottomSheetDialogFragment.onBackPressed();

            return true;
        }
        return false;
    }

    @Override
    public void showEditSheet() {
        hideKeyboard();
        ProfileEditBottomSheetFragment bottomSheetDialogFragment = (ProfileEditBottomSheetFragment) getSupportFragmentManager().findFragmentByTag(PROFILE_EDIT_BOTTOMSHEET_TAG);
        // An existing sheet and its back stack entry are popped before a fresh one is added, so
        // only the newest sheet stays. commitAllowingStateLoss avoids an exception when the add
        // runs after the state has been saved.
        if (bottomSheetDialogFragment != null && bottomSheetDialogFragment.isAdded()) {
            getSupportFragmentManager().popBackStack(PROFILE_EDIT_BOTTOMSHEET_TAG,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        bottomSheetDialogFragment = new ProfileEditBottomSheetFragment();
        getSupportFragmentManager().beginTransaction().setCustomAnimations(0, 0)
            .addToBackStack(PROFILE_EDIT_BOTTOMSHEET_TAG)
            .add(R.id.full_container, bottomSheetDialogFragment, PROFILE_EDIT_BOTTOMSHEET_TAG).commitAllowingStateLoss();

    }

    /**
     * Only the Done action is handled: it hides the keyboard, and the presenter's return value
     * decides whether the event is consumed. Other actions return false.
     */
    public boolean onNameEditorAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) mNameField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mNameField.getWindowToken(), 0);
            return mPresenter.onNameEditorAction(actionId);
        }
        return false;
    }

    /**
     * Same as the name handler, but the presenter also gets the current email text.
     */
    public boolean onEmailEditorAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) mEmailField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEmailField.getWindowToken(), 0);
            return mPresenter.onEmailEditorAction(actionId, getEmail());
        }
        return false;
    }

    /**
     * The sheet is closed first in every case. Once the permission is granted, the camera opens at
     * once. When Android advises a rationale, a dialog explains it before the permission is
     * requested again; otherwise the request is made directly. The answer comes back in
     * onRequestPermissionsResult.
     */
    public final void requestCameraPermission() {
        dismissEditSheet();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                DialogHelper.showTwoButtonDialog(getSupportFragmentManager(), new Handler(),
                    getString(R.string.general_pop_up_dialog_title_notice),
                    getString(R.string.Permission_ProfileCameraRationale),
                    getString(R.string.general_pop_up_dialog_btn_ok),
                    getString(R.string.general_pop_up_dialog_btn_cancel), this).setCallback(new DialogActionListener() {

                    @Override
                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle hand) {
                        hand.dismiss();
                        ActivityCompat.requestPermissions(ProfileEditActivity.this,
                            new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
                    }

                    @Override
                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle hand) {
                        hand.dismiss();
                    }
                });

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
            }

        } else {
            launchCamera();
        }
    }

    @Override
    public void showErrorDialog(String message) {
        DialogHelper.showOneButtonDialog(getSupportFragmentManager(), new Handler(),
            getString(R.string.general_pop_up_dialog_title_notice),
            message,
            getString(R.string.general_pop_up_dialog_btn_ok), this);
    }

    @Override
    public void showMarketingDialog(String email, String phone) {
        Analytics.getInstance().trackMarketingPopupShown("edit_profile", email);

        if (!FeatureFlags.INSTANCE.isNewMarketingScreenEnabled()) {
            MarketingPromotionMedia.Content texts = getMarketingTexts();
            DialogHelper.showGeneralDialog(getSupportFragmentManager(), new Handler(), texts.getHeader(this), texts.getBody(this), texts.getPositiveButton(this), texts.getNegativeButton(this), this).setCallback(new DialogActionListener() {

                @Override
                public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle hand) {
                    hand.dismiss();
                    mPresenter.onMarketingConsentChanged(true);
                    Analytics.getInstance().trackMarketingConsent("yes");
                }

                @Override
                public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle hand) {
                    hand.dismiss();
                    mPresenter.onMarketingConsentChanged(false);
                    Analytics.getInstance().trackMarketingConsent("no");
                }
            });
        } else {
            PopUpData data = MarketingPopUpFactory.create(this);
            int fragment = 13;
            showPopUp(data, fragment);
            // These listeners are attached after showPopUp is called, on the same PopUpData object
            // that was passed to it.
            data.setPositiveButtonClickListener(view -> onMarketingYesClicked(view));
            data.setNegativeButtonClickListener(view -> onMarketingNoClicked(view));
        }
    }

    /**
     * Shared consent path for the PopUpData buttons; unlike the dialog variant, no dismiss is
     * called here.
     */
    private void onMarketingYesClicked(View view) {
        mPresenter.onMarketingConsentChanged(true);
        Analytics.getInstance().trackMarketingConsent("yes");
    }

    private void onMarketingNoClicked(View view) {
        mPresenter.onMarketingConsentChanged(false);
        Analytics.getInstance().trackMarketingConsent("no");
    }

    /**
     * A second flag chooses between the legacy and current text sets of the stored marketing
     * media.
     */
    public final MarketingPromotionMedia.Content getMarketingTexts() {

        MarketingPromotionMedia textSet = Settings.getInstance().getMarketingTextSet();

        if (!FeatureFlags.INSTANCE.isNewMarketingTextEnabled()) {
            return textSet.getLegacyContent();
        }
        return textSet.getContent();
    }

    @Override
    public void showChangePhoneDialog(String text) {
        if (mPopupDialog != null && mPopupDialog.isAdded()) {
            return;
        }

        mPopupDialog = DialogHelper.showGeneralDialog(getSupportFragmentManager(), new Handler(),
            getString(R.string.change_phone_number_popup_title),
            text, getString(R.string.general_pop_up_dialog_btn_next),
            getString(R.string.general_pop_up_dialog_btn_cancel), this);
        mPopupDialog.setCallback(new DialogActionListener() {

            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle hand) {
                hand.dismiss();
                mPresenter.onChangePhoneConfirmed();
            }

            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle hand) {
                hand.dismiss();
            }
        });
    }

    @Override
    public void openChangePhoneNumber() {
        // The extra tells LoginActivity to run its phone-change flow; the result comes back under
        // CHANGE_NUMBER_REQUEST_CODE.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("PARAM_CHANGE_PHONE_NUMBER", true);
        startActivityForResult(intent, CHANGE_NUMBER_REQUEST_CODE);
    }

    @Override
    public void setSaveLabel(boolean hasChanged) {
        if (hasChanged) {
            ((TextView)findViewById(R.id.actionbar_done)).setText(getResources().getString(R.string.FavoriteDetails_Save));
        }else{
            ((TextView)findViewById(R.id.actionbar_done)).setText("");
        }
    }

    @Override
    public String getStringById(int stringId) {
        return getString(stringId);
    }

    @Override
    public void setResultCode(int resultCode) {
        setResult(resultCode);
    }

    /**
     * Puts back the camera placeholder drawable in place of any loaded picture.
     */
    @Override
    public void resetProfileImage() {
        mProfilePictureView.setImageResource(R.drawable.camera_profile_edit);
    }

    @Override
    public void onIdle() {

    }

    /**
     * Runs every time the screen becomes visible, so the phone line is refreshed from Settings,
     * for example after returning from the phone-change flow.
     */
    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
        mPresenter.setupPhone(getResources().getColor(R.color.text_secondary), getScreenContext(), Settings.getInstance().getUserData().getPhoneInfo());
    }

    /**
     * Closes the change-phone dialog if it is still attached when the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPopupDialog != null && mPopupDialog.isAdded()) {
            mPopupDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo_uri", mPhotoUri);
    }

    @Override
    public void onBackPressed() {
        if (handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns a file named "temporary_holder.jpg", created if missing, or null when no file can be
     * obtained. A failure to create it is only printed, so the returned file may not exist. Every
     * call asks for the same name, so a capture overwrites the previous one.
     */
    public final File createTempImageFile() {
        File tempFile = ExperimentUtils.getFile(this, "temporary_holder.jpg");
        if (tempFile != null) {
            try {
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }

        return tempFile;

    }
}
