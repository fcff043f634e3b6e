/*
 * Runs the screen where users edit their own name, email, phone number and profile photo, as the
 * passive view of a presenter created in onCreateActivity. Focus changes, Done key presses, text
 * edits, taps and the save button are forwarded to the presenter, which answers through the view
 * methods here, such as setName, showEmailValidation or setPhotoFromUri. A photo is chosen from a
 * bottom sheet; a camera capture first passes a permission check. Either result comes back in
 * onActivityResult, where it is decoded, scaled and turned upright into the bitmap field, which
 * the presenter reads through getBitmap. Request code 1 is the camera, 2 the gallery and the
 * camera permission request, and 3 the phone change flow.
 */
package com.veldevia.android.activities.profile.UserProfile;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.core.content.FileProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.activities.registration.RegistrationActivity;
import com.veldevia.android.settings.Settings;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AlertDialogFragment;
import unnamed.AnalyticsTracker;
import unnamed.BaseActivity;
import unnamed.BottomSheetActionListener;
import unnamed.DialogHandle;
import unnamed.PicassoCircleTransform;
import androidx.core.app.ActivityCompat;
import unnamed.DialogFactory;
import unnamed.Logger;
import unnamed.DialogHelper;
import unnamed.ExperimentUtils;
import unnamed.Analytics;
import unnamed.PhotoOptionsListener;
import com.squareup.picasso.Callback;
import com.veldevia.android.legacy.fragments.UserPRofile.ProfileEditBottomSheetFragment;
import unnamed.ProfileEditContract;
import unnamed.ProfileEditPresenter;
import unnamed.ProfileEditPresenterImpl;
import unnamed.MarketingPromotionMedia;

/**
 * User can edit its own profile settings here.
 */
public class ProfileEditActivity extends BaseActivity implements ProfileEditContract.View,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, PhotoOptionsListener {

    /**
     * Bound to the same view as photoView, so loads into either field end up in one ImageView.
     */
    private ImageView profilePicture;
    ImageView photoView;
    TextInputLayout usernameWrapper;
    private TextInputEditText nameEdit;
    private TextInputEditText emailEdit;
    TextInputLayout emailWrapper;
    private ImageView editPhotoView;
    /**
     * Content URI returned by the last gallery pick.
     */
    private Uri selectedUri;
    /**
     * FileProvider URI of the temp file the camera writes into; it is kept in the saved state so a
     * camera result that arrives after the activity is recreated can still be decoded.
     */
    private Uri photoUri;

	/**
	 * Created in onCreateActivity before bindViews, so view listeners can always reach it once
	 * they are attached.
	 */
	ProfileEditPresenter presenter;
    private PicassoCircleTransform circleTransform;
    /**
     * Kept so that showChangePhonePopup never stacks a second dialog and onResume can dismiss the
     * open one.
     */
    DialogHandle changePhoneDialog;
    /**
     * Absolute path of the temp photo file, set only by openCamera; once set, the legacy EXIF
     * reader uses it in place of the URI it is given.
     */
    private String photoPath;
    /**
     * Last decoded and oriented photo, read by the presenter through getBitmap; non-null also
     * means an earlier photo may sit in Picasso's cache, which openCamera clears.
     */
    private Bitmap bitmap;


    /**
     * Each time loading resumes, gives the presenter the secondary text color and the phone number
     * stored in Settings.
     */
    @Override
    public void onResumeLoading() {
        super.onResumeLoading();
        presenter.setupPhone(getResources().getColor(com.veldevia.android.R.color.text_secondary),
                this, Settings.getInstance().getUser().getPhone());
    }

    @Override
    public void setPhoneTextColor(int color) {
        ((TextView) findViewById(com.veldevia.android.R.id.txt_phone)).setTextColor(color);
    }

    protected void onPrepare() {

    }

    /**
     * Order matters: views exist after setContentView, photoUri is restored before any result
     * arrives, and bindViews runs before presenter.onCreate so that presenter callbacks such as
     * setName find bound fields.
     */
    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.profile_edit_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.profile_menu_edit);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setupToolbar(toolbar);
        findViewById(R.id.actionbar_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSaveClicked();
            }
        });
        circleTransform = new PicassoCircleTransform();
        // The bundle is non-null only when the activity is recreated; restoring photoUri lets the
        // camera case of onActivityResult decode the captured file.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photo_uri");
        }
        // The presenter receives the legacy Settings instance, while the rest of this class reads
        // com.veldevia.android.settings.Settings.
        presenter = new ProfileEditPresenterImpl(this, DialogHelper.getInstance(), com.veldevia.android.legacy.settings.Settings.getInstance(), Analytics.getInstance());
        bindViews();
        presenter.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    /**
     * Back arrow logs a back-click event, then follows the normal back path, so an open bottom
     * sheet on the back stack is popped first.
     */
    private void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material_private);
        toolbar.setNavigationContentDescription(com.veldevia.android.R.string.Back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackBackClicked();
                ProfileEditActivity.this.onBackPressed();
            }
        });
    }


	/**
	 * Both text fields use this listener; each passes its current text and new focus state to the
	 * presenter, and other views are ignored.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.edit_email) {
				EditText text = (EditText) v;
				presenter.onEmailFocusChanged(text.getText().toString(), hasFocus);
		} else if (v.getId() == R.id.edit_name) {
				EditText text = (EditText) v;
				presenter.onNameFocusChanged(text.getText().toString(), hasFocus);
		}
	}

	/**
	 * valid takes priority over empty: (false, true) shows the required-field error, (false,
	 * false) the format error, and (true, anything) clears the error.
	 */
	@Override
	public void showEmailValidation(boolean valid, boolean empty) {
		if (valid) {
			emailWrapper.setError(null);
		} else if (empty) {
			emailWrapper.setError(getString(R.string.Error_required));
		} else {
			emailWrapper.setError(getString(com.veldevia.android.R.string.profile_email_validation_error));
		}
	}

	/**
	 * Returns true only when a field handler reports the action as consumed; false lets the
	 * keyboard's default handling go on.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean done = false;
		if (v.getId() == R.id.edit_email) {
				done = handleEmailEditorAction(actionId);
		} else if (v.getId() == R.id.edit_name) {
				done = handleNameEditorAction(actionId);
		}
		return done;
	}

	/**
	 * Only the Done action is handled: the keyboard is hidden first, then the presenter decides,
	 * given the current email text, whether the action counts as consumed.
	 */
	public boolean handleEmailEditorAction(int actionId) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) emailEdit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
			return presenter.onEmailEditorAction(actionId, getEmailText());
		}
		return false;
	}

	 /**
	  * Same as the email handler, but the presenter receives only the action id and no text.
	  */
	 public boolean handleNameEditorAction(int actionId) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) nameEdit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
			return presenter.onNameEditorAction(actionId);
		}
		return false;
    }

	/**
	 * One shared textWatcher serves both fields, so presenter.onTextChanged receives the new text
	 * without knowing which field changed.
	 */
	private void bindViews() {
		emailEdit = (TextInputEditText) findViewById(R.id.edit_email);
		emailEdit.setOnFocusChangeListener(this);
		emailEdit.setOnEditorActionListener(this);
		emailEdit.addTextChangedListener(textWatcher);
		emailWrapper = (TextInputLayout) findViewById(R.id.email_wrapper);
		nameEdit = (TextInputEditText) findViewById(R.id.edit_name);
		nameEdit.setOnFocusChangeListener(this);
		nameEdit.setOnEditorActionListener(this);
		nameEdit.addTextChangedListener(textWatcher);
		usernameWrapper = (TextInputLayout) findViewById(R.id.username_wrapper);

		profilePicture = (ImageView) findViewById(R.id.profile_picture);
		profilePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.getInstance().trackPhotoClicked();
				presenter.onProfilePictureClicked();
			}
		});
		// Reuses the profile_picture id, so photoView and profilePicture are the same ImageView.
		photoView = (ImageView) findViewById(R.id.profile_picture);
		// The pencil overlay opens the same photo flow as a tap on the picture itself.
		editPhotoView = (ImageView) findViewById(R.id.edit_profile_picture);
		editPhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.getInstance().trackPhotoClicked();
				presenter.onProfilePictureClicked();
			}
		});
    }

    /**
     * Shows the camera drawable until the image loads, then crops it to a circle.
     */
    @Override
    public void showProfilePicture(String url) {
        Picasso.get().load(url)
        		.placeholder(R.drawable.camera_profile_edit)
                .transform(circleTransform)
                .into(profilePicture);
    }

	/**
	 * fetch only warms Picasso's cache, so a later showProfilePicture with the same URL can be
	 * served from it.
	 */
	@Override
	public void preloadProfilePicture(String url) {
		Picasso.get()
				.load(url)
				.fetch();
	}

	@Override
	public void resetProfilePicture() {
		profilePicture.setImageResource(R.drawable.camera_profile_edit);
	}

    /**
     * Looks the view up on every call and replaces its touch listener, so repeated calls leave one
     * listener.
     */
    @Override
    public void showPhoneNumber(String number) {
        TextView textView = (TextView) findViewById(com.veldevia.android.R.id.txt_phone);
        textView.setText(number);
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onTouch fires for every touch event, including down, move and up, and consumes
                // them all. Only the up event reaches the presenter, once per tap.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Reads the phone from Settings at tap time, not the number that was
                    // displayed.
                    presenter.onPhoneClicked(ProfileEditActivity.this, Settings.getInstance().getUser().getPhone());
                }
                return true;
            }
        });
    }

    /**
     * Finds the sheet by the tag showPhotoOptions adds it under; returns whether one was attached,
     * which the callers here ignore.
     */
    private boolean dismissBottomSheet() {
        boolean sheetPresent = false;
        ProfileEditBottomSheetFragment sheetFragment = (ProfileEditBottomSheetFragment)
                getSupportFragmentManager().findFragmentByTag("ProfileEditBottomSheetFragment");
        if (sheetFragment != null && sheetFragment.isAdded()) {
            sheetFragment.dismissIfShowing();
            sheetPresent = true;
        }
        return sheetPresent;
    }

    /**
     * Three paths: permission held opens the camera at once; denied with a rationale to show
     * brings up a dialog whose positive button requests it; denied otherwise requests it directly.
     * Request code 2 is what onRequestPermissionsResult matches.
     */
    private void checkCameraPermission() {
        dismissBottomSheet();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                DialogFactory.showDialog(getSupportFragmentManager(),
                        new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        getString(R.string.Permission_ProfileCameraRationale),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        getString(R.string.general_pop_up_dialog_btn_cancel))
                        .setCallback(new BottomSheetActionListener() {
                    @Override
                    public void a(AlertDialogFragment dialog) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(ProfileEditActivity.this, new String[]{Manifest.permission.CAMERA},
                                2);
                    }

                    @Override
                    public void b(AlertDialogFragment dialog) {
                        dialog.dismiss();
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        2);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Before KitKat a GET_CONTENT picker is used, otherwise the document picker limited to
     * openable images; both report back with code 2.
     */
    private void openGallery() {
        dismissBottomSheet();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Each call resolves the same fixed temp file, so every capture overwrites the last one. If
     * that file is null, getAbsolutePath throws and the catch below logs it, so no camera starts.
     */
    private void openCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoPath = createTempPhotoFile().getAbsolutePath();
            // The authority, package name plus ".fileprovider", has to match a provider declared
            // for this app, or getUriForFile throws.
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", createTempPhotoFile());
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            takePictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Lets the camera app read and write photoUri; the grants are revoked after the result
            // is decoded.
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // The URI and file stay the same between captures, so any cached earlier photo is
            // invalidated under both keys before a new capture.
            if (bitmap != null) {
                Picasso.get().invalidate(photoUri);
                Picasso.get().invalidate(createTempPhotoFile());
            }
            // With no camera app to handle the intent, nothing is started and no message is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Always resolves the same name, temporary_holder.jpg, so repeated calls return the same path.
     * A missing file is created empty; an IOException is logged and the file is still returned;
     * null comes back only when ExperimentUtils returns null.
     */
    private File createTempPhotoFile() {
        File photoFile;
        File photoDir = ExperimentUtils.getFile(this, "temporary_holder.jpg");
        if (photoDir != null) {
            photoFile = photoDir;
            try {
                if (!photoFile.exists()) {
                        photoFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            photoFile = null;
        }
        return photoFile;
    }


    /**
     * Any result other than RESULT_OK is ignored for every request code, so a cancelled capture
     * leaves bitmap and photoUri as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo chosen from the gallery
                case 2:
                    selectedUri = data.getData();
                    try {
                        AnalyticsTracker.getInstance().trackGalleryPhotoSelected();
                        // On a failed open or decode, bitmap becomes null here, and the error
                        // dialog is shown instead of notifying the presenter.
                        bitmap = getCorrectlyOrientedBitmap(selectedUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        presenter.onPhotoSelected(true, selectedUri, null);
                    } else {
                        DialogHelper.showErrorMessage(this, getString(R.string.general_pop_up_dialog_body_error));
                    }
                    break;
                // photo taken with the camera
                case 1:
                	Log.d("ProfileEditActivity", "inside  On activity Res ");
                    try {
                    	AnalyticsTracker.getInstance().trackCameraPhotoTaken();
                        // The camera wrote into photoUri; the presenter is told the source is not
                        // the gallery and is given the temp file itself.
                        bitmap = getCorrectlyOrientedBitmap(photoUri);
                        presenter.onPhotoSelected(false, photoUri, createTempPhotoFile());
                        // Revoked only after decoding, because the decode reads through photoUri.
                        revokeUriPermission(photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogHelper.showErrorMessage(this, getString(R.string.general_pop_up_dialog_body_error));
                    }
                    break;
                // phone number changed
                case 3:
                    // A completed phone change passes RESULT_OK to this screen's caller and closes
                    // the screen.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Opens the image read-only, reduces it so neither upright side is far above 512 px, and
     * rotates it by its EXIF orientation. Returns null when the URI cannot be opened or the image
     * cannot be decoded.
     */
    public Bitmap getCorrectlyOrientedBitmap(Uri selectedImage) throws IOException {
        Logger.debug("ProfileEditActivity","inside getCorrectlyOrientedImage ");
        ParcelFileDescriptor parcelFileDescriptor;
        try {
            parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImage, "r");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        final float MAX_IMAGE_SIZE = (float) 512.0;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmOptions);
        bmOptions.inJustDecodeBounds = false;
        int exifRotation = getExifRotation(selectedImage);
        int scaledWidth, scaledHeight;
        // For 90 and 270 the stored sides are swapped, so the 512 limit is checked against the
        // upright image.
        if (exifRotation == 90 || exifRotation == 270) {
            scaledWidth = bmOptions.outHeight;
            scaledHeight = bmOptions.outWidth;
        } else {
            scaledWidth = bmOptions.outWidth;
            scaledHeight = bmOptions.outHeight;
        }
        if (scaledWidth > MAX_IMAGE_SIZE || scaledHeight > MAX_IMAGE_SIZE) {
            // Example: a 4000x3000 photo with rotation 90 gives 3000/512 = 5.86 and 4000/512 =
            // 7.81, so the factor is 7. BitmapFactory rounds it down to the power of two 4 and
            // decodes 1000x750.
            int scaleFactor = (int) Math.max(scaledWidth / MAX_IMAGE_SIZE, scaledHeight / MAX_IMAGE_SIZE);
            bmOptions.inSampleSize = scaleFactor;
        }

        // Second pass over the same descriptor, now with inSampleSize applied.
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmOptions);
        parcelFileDescriptor.close();
        // After this decode, outWidth and outHeight hold the sampled size, so createBitmap covers
        // the whole bitmap while rotating it about its center.
        if (exifRotation > 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(exifRotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmOptions.outWidth, bmOptions.outHeight, matrix, true);
        }
        return bitmap;

    }

    /**
     * Any non-null error shows the generic required-field string, whatever text the presenter
     * passed.
     */
    @Override
    public void showUsernameError(String error) {
        if (error == null) {
            usernameWrapper.setError(null);
        } else {
            usernameWrapper.setError(getString(R.string.Error_required));
            usernameWrapper.setHintEnabled(true);
        }
    }

    @Override
    public String getNameText() {
        return nameEdit.getText().toString();
    }

    @Override
    public String getEmailText() {
        return emailEdit.getText().toString();
    }

    /**
     * Walks the returned permissions for CAMERA. Granted opens the camera; denied while the system
     * no longer offers a rationale shows a dialog whose positive button opens the app settings
     * through openAppSettings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    } else {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            DialogFactory.showDialog(getSupportFragmentManager(),
                                    new Handler(),
                                    getString(R.string.general_pop_up_dialog_title_notice),
                                    getString(R.string.Permission_ProfileCameraDenied),
                                    getString(com.veldevia.android.R.string.drawer_item_settings),
                                    getString(R.string.general_pop_up_dialog_btn_cancel))
                                    .setCallback(new BottomSheetActionListener() {
                                @Override
                                public void a(AlertDialogFragment dialog) {
                                    dialog.dismiss();
                                    openAppSettings();
                                }

                                @Override
                                public void b(AlertDialogFragment dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreateActivity.
        outState.putParcelable("photo_uri", photoUri);
    }

    /**
     * Called after a choice in the photo options sheet; goes through the permission check rather
     * than straight to the camera.
     */
    @Override
    public void onTakePhotoRequested() {
        checkCameraPermission();
    }

    @Override
    public void onChoosePhotoRequested() {
        openGallery();
    }

    @Override
    public void onChangePhoneRequested() {
        // RegistrationActivity runs in phone-change mode; its OK result ends this screen through
        // request code 3.
        Intent intent = new Intent(ProfileEditActivity.this, RegistrationActivity.class);
        intent.putExtra("PARAM_CHANGE_PHONE_NUMBER", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Hides the keyboard, pops any attached sheet together with its back stack entry so only one
     * stays, then adds a new sheet without animation. The sheet goes on the back stack, so Back
     * dismisses it.
     */
    @Override
    public void showPhotoOptions() {
        hideKeyboard();
        ProfileEditBottomSheetFragment sheetFragment =
                (ProfileEditBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("ProfileEditBottomSheetFragment");
        if (sheetFragment != null && sheetFragment.isAdded()) {
            getSupportFragmentManager().popBackStack("ProfileEditBottomSheetFragment",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        ProfileEditBottomSheetFragment newFragment = new ProfileEditBottomSheetFragment();
        getSupportFragmentManager()
                .beginTransaction().setCustomAnimations(0, 0)
                .addToBackStack("ProfileEditBottomSheetFragment")
                .add(R.id.full_container, newFragment, "ProfileEditBottomSheetFragment").commit();
    }

    /**
     * Gallery photos tag the view "temp". The picture is rotated by its EXIF value, and NO_CACHE
     * forces a fresh read, because the same URI can point to new content.
     */
    @Override
    public void setPhotoFromUri(boolean fromGallery, Uri uri) {
        if (fromGallery) {
            photoView.setTag("temp");
        }
        Picasso.get()
        .load(uri)
        .rotate((float) getExifRotation(uri))
        .memoryPolicy(MemoryPolicy.NO_CACHE)
        .centerCrop()
        .fit()
        .placeholder(R.drawable.camera_profile_edit)
        .transform(circleTransform)
        .into(photoView, new Callback() {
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

    /**
     * Loads the camera file, bypassing the memory cache because the file name is reused between
     * captures; unlike setPhotoFromUri, no EXIF rotation is applied here.
     */
    @Override
    public void setPhotoFromFile(File file) {
        Picasso.get()
        .load(file)
        .memoryPolicy(MemoryPolicy.NO_CACHE)
        .centerCrop()
        .fit()
        .placeholder(R.drawable.camera_profile_edit)
        .transform(circleTransform)
        .into(photoView, new Callback() {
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

    /**
     * Opens a new dialog only when none is attached; the positive button closes it and tells the
     * presenter the change was confirmed.
     */
    @Override
    public void showChangePhonePopup(String number) {
        if (changePhoneDialog == null || !changePhoneDialog.isAdded()) {
            changePhoneDialog = DialogFactory.showDialog(getSupportFragmentManager(),
                    new Handler(),
                    getString(R.string.change_phone_number_popup_title),
                    number,
                    getString(R.string.general_pop_up_dialog_btn_next),
                    getString(R.string.general_pop_up_dialog_btn_cancel));
            changePhoneDialog.setCallback(new BottomSheetActionListener() {
                @Override
                public void a(AlertDialogFragment dialog) {
                    dialog.dismiss();
                    presenter.onChangePhoneConfirmed();
                }

                @Override
                public void b(AlertDialogFragment dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void setName(String name) {
        // Single-line mode is set before the text, so a long name is shown on one line.
        nameEdit.setSingleLine(true);
        nameEdit.setText(name);
    }

    @Override
    public void setEmail(String email) {
        emailEdit.setText(email);
    }

    /**
     * When focusing, the cursor is placed after the last character so typing appends.
     */
    @Override
    public void setEmailFocus(boolean focus) {
        if (focus) {
            emailEdit.requestFocus();
            emailEdit.setSelection(emailEdit.getText().length());
        } else {
            emailEdit.clearFocus();
        }
    }

    @Override
    public void setEmailCursorVisible(boolean visible) {
        emailEdit.setCursorVisible(visible);
    }

    @Override
    public void setNameFocus(boolean focus) {
        if (focus) {
            nameEdit.requestFocus();
            nameEdit.setSelection(nameEdit.getText().length());
        } else {
            nameEdit.clearFocus();
        }
    }

    @Override
    public void setNameCursorVisible(boolean visible) {
        nameEdit.setCursorVisible(visible);
    }

    /**
     * Reads the EXIF orientation through a stream on API 24 and later, otherwise by path. Only the
     * three rotate tags map to degrees; any other value, flips included, gives 0. Example:
     * ORIENTATION_ROTATE_270 returns 270.
     */
    private int getExifRotation(Uri uri) {
        int exifOrientation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            exifOrientation = readExifOrientation(uri);
        } else {
            exifOrientation = readExifOrientationLegacy(uri);
        }
        int exifRotation;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            exifRotation = 90;

        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            exifRotation = 180;

        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            exifRotation = 270;
        } else {
            exifRotation = 0;
        }
        return exifRotation;
    }

    /**
     * The InputStream constructor of ExifInterface exists only from API 24, hence the target
     * annotation. The stream is closed in finally, and any read failure falls back to
     * ORIENTATION_NORMAL.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private int readExifOrientation(Uri uri) {
        InputStream inputStream = null;
        ExifInterface exif = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            exif = new ExifInterface(inputStream);
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
    }

    /**
     * Uses photoPath whenever a capture has set it, otherwise the URI string treated as a file
     * path; a failed read leaves exif null and gives ORIENTATION_NORMAL.
     */
    private int readExifOrientationLegacy(Uri uri) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(photoPath != null ? photoPath : uri.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        String value = exif != null ? exif.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
        // The tag arrives as a decimal string, such as "6" for ORIENTATION_ROTATE_90, and is
        // parsed back to its constant.
        return value != null ? Integer.parseInt(value) : ExifInterface.ORIENTATION_NORMAL;
    }

    /**
     * Null until a photo has been decoded, and null again after a failed gallery decode.
     */
    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void setEditPhotoVisible(boolean visible) {
        if (visible) {
            editPhotoView.setVisibility(View.VISIBLE);
        } else {
            editPhotoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setResultCode(int code) {
        setResult(code);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    /**
     * A notice dialog with a single OK button and no callback.
     */
    @Override
    public void showError(String message) {
        DialogFactory.showDialog(getSupportFragmentManager(),
                new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice),
                message,
                getString(R.string.general_pop_up_dialog_btn_ok)
        );
    }

    /**
     * Closes a change-phone dialog that is still showing when the user comes back to the screen,
     * for example from RegistrationActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (changePhoneDialog != null && changePhoneDialog.isAdded()) {
            changePhoneDialog.dismiss();
        }
    }

	/**
	 * Shows the save text when loading is true and clears the button text when it is false.
	 */
	@Override
	public void setSaveButtonLabel(boolean loading) {
		if (loading) {
			((TextView)findViewById(R.id.actionbar_done)).setText(getResources().getString(R.string.FavoriteDetails_Save));
		} else {
			((TextView)findViewById(R.id.actionbar_done)).setText("");
		}
	}

	/**
	 * Logs an edit_profile event named by from; the title, text and buttons come from the
	 * marketing promotion media, not from body. Each answer is passed to the presenter and logged
	 * as yes or no.
	 */
	@Override
	public void showPromotionPopup(String from, String body) {

        AnalyticsTracker.getInstance().trackEvent("edit_profile", from);

		MarketingPromotionMedia promotionMedia = Settings.getInstance().getMarketingPromotionMedia();

		DialogFactory.showDialog(getSupportFragmentManager(),
				new Handler(),
				promotionMedia.getLegacyContent().getHeader(this),
				promotionMedia.getLegacyContent().getBody(this),
				promotionMedia.getLegacyContent().getPositiveButton(this),
				promotionMedia.getLegacyContent().getNegativeButton(this))
				.setCallback(new BottomSheetActionListener() {
			@Override
			public void a(AlertDialogFragment dialog) {
				dialog.dismiss();
				presenter.onMarketingConsentChanged(true);
				AnalyticsTracker.getInstance().trackPromotionAnswer("yes");
			}

			@Override
			public void b(AlertDialogFragment dialog) {
				dialog.dismiss();
				presenter.onMarketingConsentChanged(false);
				AnalyticsTracker.getInstance().trackPromotionAnswer("no");
			}
		});
	}

	/**
	 * Lets the presenter resolve string resources through this activity.
	 */
	@Override
	public String getStringRes(int id) {
		return getString(id);
	}

    /**
     * Field initializers run when the activity is constructed, before onCreateActivity sets
     * presenter, hence the null check. A null CharSequence reaches the presenter as null, and only
     * onTextChanged does any work.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (presenter != null) {

                String sequence = null;
                if (s != null) {
                    sequence = s.toString();
                }

                presenter.onTextChanged(sequence);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
