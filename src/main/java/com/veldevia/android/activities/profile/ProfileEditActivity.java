/*
 * Lets the signed-in user edit email, display name and profile picture, and sends phone number
 * changes to RegistrationActivity. A picture comes from the camera, after a runtime CAMERA
 * permission check, or from the system picker. Either way it is decoded by
 * getCorrectlyOrientedImage into newPicture, downsampled and rotated from its EXIF tag. Saving
 * validates the fields, splits the name and runs UpdateUserTask. Only after that succeeds does it
 * run UploadPictureTask when newPicture is set. The screen finishes with RESULT_OK only once every
 * step it started has succeeded. photoUri is kept in the instance state so a camera result can
 * still find its file after the activity is recreated.
 */
package com.veldevia.android.activities.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.FileProvider;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.activities.login.RegistrationActivity;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import unnamed.PicassoCircleTransform;
import com.veldevia.android.loaders.UpdateUserTask;
import com.veldevia.android.loaders.UploadPictureTask;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.User;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.PhoneFormatter;
import com.veldevia.android.utils.StringUtils;
import android.graphics.BitmapFactory;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ProfileEditActivity extends BaseMapActivity {
	/**
	 * Filled in fillData and read again in saveProfile to get the same User object.
	 */
	private Settings system_settings;
    /**
     * Request codes told apart in onActivityResult.
     */
    private static final int PROFILE_PICTURE = 1;
    private static final int GALLERY_PICTURE = 2;
    private static final int CHANGE_PHONE_REQ = 3;

    /**
     * Permission request code, matched only in onRequestPermissionsResult, so sharing a value with
     * an activity request code does not clash.
     */
    private static final int PERMISSION_ACCESS_CAMERA = 2;

	/**
	 * Content URI of the temporary file the camera writes into; read back on PROFILE_PICTURE.
	 */
	private Uri photoUri;
	/**
	 * Decoded picture waiting to be uploaded; a non-null value makes saveProfile run the upload
	 * after the profile update.
	 */
	private Bitmap newPicture;
	private PicassoCircleTransform circleTransform;
	private boolean valid_email;

    @Override
    public void onServiceBounded() {
        super.onServiceBounded();

		if (Settings.getInstance().getUser().hasCompany() ||
				mRidesService.hasActiveRide()) {
			((TextView) findViewById(R.id.txt_phone)).setTextColor(getResources().getColor(R.color.text_secondary));
		}
    }

    @Override
	protected void onBaseDestroy() {
    }

	@Override
	protected void onBaseCreated(Bundle savedInstanceState) {
		setContentView(R.layout.profile_edit_fragment);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.profile_menu_edit);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        findViewById(R.id.actionbar_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });


		// Reset on each create; saveProfile sets it again from the current field text.
		valid_email = false;

		circleTransform = new PicassoCircleTransform();

		// Restores the camera target URI so a result delivered after recreation reads the right
		// file.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photo_uri");
		}
        fillData();
    }

    private void fillData() {
        User user_profile;

		system_settings = Settings.getInstance();
		user_profile = system_settings.getUser();

		final EditText edit_email = (EditText) findViewById(R.id.edit_email);

		edit_email.setText(user_profile.getEmail());
		edit_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only marks the field with an error when it loses focus; saving is not blocked
				// here, saveProfile checks again.
				if (!hasFocus) {
					boolean valid = StringUtils.isValidEmailAddress(((EditText) v).getText().toString());
					if (!valid) {
						((EditText) v).setError(getString(R.string.profile_email_validation_error));
					}
				}
			}
		});

		edit_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					// The Done key saves only when the field is non-empty; the keyboard is hidden
					// in either case.
					if (!StringUtils.isNullOrEmpty(v.getText()))
						saveProfile();
					handled = true;
				}

				return handled;
			}
		});

		EditText edit_name = (EditText) findViewById(R.id.edit_name);
		edit_name.setText(user_profile.getDisplayName());
		
		TextView txt_phone = (TextView)findViewById(R.id.txt_phone);
		txt_phone.setText(PhoneFormatter.formatLocal(user_profile.getPhone()));

		txt_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A phone change is offered only to users without a company, and only when the
				// rides service is not bound or reports no active ride.
				if (!Settings.getInstance().getUser().hasCompany() &&
						(!mRidesServiceBound || !mRidesService.hasActiveRide())) {
					String body = getChangePhoneNumberMessage();
					GeneralFragmentDialog notificationDialog = DisplayUtils.fragmentDialog(getSupportFragmentManager(),
							new Handler(),
							getString(R.string.change_phone_number_popup_title),
							body,
							getString(R.string.general_pop_up_dialog_btn_next),
							getString(R.string.general_pop_up_dialog_btn_cancel));

					notificationDialog.setAnonymousCallback(new IGeneralPopup() {
						@Override
						public void onPopupPositiveClickListener(DialogFragment pDialogFragment) {
							pDialogFragment.dismiss();
							Intent intent = new Intent(ProfileEditActivity.this, RegistrationActivity.class);
							intent.putExtra("PARAM_CHANGE_PHONE_NUMBER", true);
							// A RESULT_OK from this request closes this screen with RESULT_OK as
							// well; see onActivityResult.
							startActivityForResult(intent, CHANGE_PHONE_REQ);
						}

						@Override
						public void onPopupNegativeClickListener(DialogFragment pDialogFragment) {
							pDialogFragment.dismiss();
						}
					});
				}
			}
		});

		Button take_photo = (Button)findViewById(R.id.btn_take_photo);

		take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//if needed we are asking for camera permission
				if (ActivityCompat.checkSelfPermission(ProfileEditActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(ProfileEditActivity.this, Manifest.permission.CAMERA)) {
						GeneralFragmentDialog notificationDialog = DisplayUtils.fragmentDialog(getSupportFragmentManager(),
								new Handler(),
								getString(R.string.general_pop_up_dialog_title_notice),
								getString(R.string.Permission_ProfileCameraRationale),
								getString(R.string.general_pop_up_dialog_btn_ok),
								getString(R.string.general_pop_up_dialog_btn_cancel));

						notificationDialog.setAnonymousCallback(new IGeneralPopup() {
							@Override
							public void onPopupPositiveClickListener(DialogFragment pDialogFragment) {
								pDialogFragment.dismiss();
								ActivityCompat.requestPermissions(ProfileEditActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_ACCESS_CAMERA);
							}

							@Override
							public void onPopupNegativeClickListener(DialogFragment pDialogFragment) {
								pDialogFragment.dismiss();
							}
						});
					}
					else {
						//No rationale needed, ask directly
						ActivityCompat.requestPermissions(ProfileEditActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_ACCESS_CAMERA);
					}
				} else { //We already have permission to access camera
					openCameraIntent();
				}
			}
		});

		Button choose_photo = (Button)findViewById(R.id.btn_choose_photo);
		choose_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Below KITKAT the generic GET_CONTENT picker is used; newer versions use
				// OPEN_DOCUMENT limited to openable images.
				if (Build.VERSION.SDK_INT <Build.VERSION_CODES.KITKAT){
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, GALLERY_PICTURE);
				} else {
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(intent, GALLERY_PICTURE);
				}
			}
		});
		
		String user_picture = Settings.getInstance().getUser().getPictureUrl();
		
		ImageView photo = (ImageView)findViewById(R.id.profile_picture);
		
		// With no stored URL the default contact image is shown instead of loading through
		// Picasso.
		if (TextUtils.isEmpty(user_picture)) {
			photo.setImageResource(R.drawable.contact_default);
		} else {
			Picasso.get().load(user_picture)
					.placeholder(R.drawable.contact_default)
					.transform(circleTransform).into(photo);
		}
    }

	private void openCameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The authority is the package name plus ".fileprovider", and the same file name is
		// reused, so each capture overwrites the previous one.
		photoUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", getTempFile());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// The grant flags let the camera app write to the FileProvider URI; they are revoked when
		// the result arrives.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		// The capture starts only if some app handles it, but photoUri has already been replaced
		// either way.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, PROFILE_PICTURE);
		}
	}

	/**
	 * Picks the popup body: the business text for company users, otherwise the card text when any
	 * credit card is stored, otherwise the cash text.
	 */
	private String getChangePhoneNumberMessage() {
		String result;
		if (Settings.getInstance().getUser().hasCompany()) {
			result = getString(R.string.change_phone_number_popup_body_business);
		} else if (Settings.getInstance().getCreditCardManager().hasCreditCards()) {
			result = getString(R.string.change_phone_number_popup_body_private_card);
		} else {
			result = getString(R.string.change_phone_number_popup_body_private_cash);
		}

		return result;
	}
	
	private File getTempFile(){
		// May return null when no storage directory is available; a creation failure is only
		// printed and the file object is still returned.
		File f = DeviceUtils.getPictureStorageDir(this, "temporary_holder.jpg");
		if (f != null) {
			try {
				if (!f.exists()) {
					f.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, such as a cancelled camera or picker, leaves the screen
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PROFILE_PICTURE:
				revokeUriPermission(photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				try {
					newPicture = getCorrectlyOrientedImage(photoUri);

					ImageView profile_picture = (ImageView) findViewById(R.id.profile_picture);
					if (newPicture != null) {
						// The camera always writes the same URI, so Picasso's cached copy is
						// dropped first; otherwise an earlier capture could be shown.
						Picasso.get().invalidate(photoUri);
						Picasso.get().load(photoUri)
								.placeholder(R.drawable.contact_default)
								.transform(circleTransform).into(profile_picture);
					} else {
						profile_picture.setImageResource(R.drawable.contact_default);
					}

				} catch (Exception e) {
					e.printStackTrace();
					DisplayUtils.showInfo(this, getString(R.string.general_pop_up_dialog_body_error));
				}
				break;
			case GALLERY_PICTURE:
				Uri selectedImage = data.getData();
				try {
					newPicture = getCorrectlyOrientedImage(selectedImage);
				} catch (IOException e) {
				    e.printStackTrace();
                }

				// A null picture here means the URI could not be opened or decoded, so an error
				// notice is shown.
				if (newPicture != null) {
					ImageView profile_picture = (ImageView) findViewById(R.id.profile_picture);
					//image will be sent to the server, but not saved now
					profile_picture.setTag("temp"); 
					if (newPicture != null) {
						Picasso.get().load(selectedImage)
								.placeholder(R.drawable.contact_default)
								.transform(circleTransform).into(profile_picture);
					} else {
						profile_picture.setImageResource(R.drawable.contact_default);
					}
				} else {
                    DisplayUtils.showInfo(this, getString(R.string.general_pop_up_dialog_body_error));
                }
				break;
			case CHANGE_PHONE_REQ:
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
		}
	}

	 /**
	  * Opens the URI twice, once as a file descriptor for two decode passes and once as a stream
	  * for EXIF. It picks a sample size so the image is decoded to about 512 pixels on its longer
	  * side, then rotates by the EXIF angle. It returns null if the URI cannot be opened.
	  */
	 public Bitmap getCorrectlyOrientedImage(Uri photoUri) throws IOException {
		 	ParcelFileDescriptor imageFile = null;
	    	try {
	    	    imageFile = getContentResolver().openFileDescriptor(photoUri, "r");
	    	} catch (FileNotFoundException e) {
	    	    e.printStackTrace();
	    	    return null;
	    	}
	    	FileDescriptor fileDescriptor = imageFile.getFileDescriptor();
	    	BitmapFactory.Options opts = new BitmapFactory.Options();
	    	// Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the
	    	// sample size can be chosen before the real decode.
	    	opts.inJustDecodeBounds = true;
	    	BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
	    	opts.inJustDecodeBounds = false;

	    	ExifInterface exif = null;
	    	try {
	    	    // From API N, EXIF is read from the content stream; older versions pass the URI
	    	    // string as a file path.
	    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	    	        InputStream exifStream = getContentResolver().openInputStream(photoUri);
	    	        try {
	    	            exif = new ExifInterface(exifStream);
	    	        } finally {
	    	            exifStream.close();
	    	        }
	    	    } else {
	    	        exif = new ExifInterface(photoUri.toString());
	    	    }
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    	// If EXIF could not be read, orientation falls back to normal, which means no
	    	// rotation.
	    	String orient = exif != null ? exif.getAttribute(ExifInterface.TAG_ORIENTATION) : null;

	    	final float max_size = 512f;

        	int orientation = orient == null ? ExifInterface.ORIENTATION_NORMAL : Integer.parseInt(orient);
        	int rotation = 0;

        	if (orientation == ExifInterface.ORIENTATION_ROTATE_90) 
        		rotation = 90;
        	if (orientation == ExifInterface.ORIENTATION_ROTATE_180) 
        		rotation = 180;
        	if (orientation == ExifInterface.ORIENTATION_ROTATE_270) 
        		rotation = 270;
        	int width = 0, height = 0;

        	if (orientation == 90 || orientation == 270) {
        		width = opts.outHeight;
        		height = opts.outWidth;
        	} else {
        		width = opts.outWidth;
        		height = opts.outHeight;
        	}

        	// Example: a 1024x768 image gives ratios 2 and 1.5, so inSampleSize is 2 and the
        	// decode comes out at about 512x384; images within 512 on both sides are decoded at
        	// full size.
        	if (width > max_size || height > max_size) {
        	     float widthRatio = ((float)width) / max_size;
        	     float heightRatio = ((float)height) / max_size;

        	     float maxRatio = Math.max(widthRatio, heightRatio);

        	     opts.inSampleSize = (int)maxRatio;
        	}
       	
        	Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
        	// The descriptor is closed after the second decode pass.
        	imageFile.close();

        	// Rotation is about the bitmap centre and applies only for the 90, 180 and 270 EXIF
        	// cases.
        	if (rotation > 0 && bitmap != null){
        		Matrix matrix = new Matrix();
        		matrix.setRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        		bitmap = Bitmap.createBitmap(bitmap, 0, 0, opts.outWidth, opts.outHeight, matrix, true);
        	}

	    	return bitmap;
	    }

	/**
	 * Checks the email first, then the required fields, then writes the name and email into the
	 * shared User. It starts the server update under a mask; the mask is lifted only on the error
	 * paths, and success finishes the activity.
	 */
	private void saveProfile() {
		EditText edit_email = (EditText) findViewById(R.id.edit_email);

		valid_email = StringUtils.isValidEmailAddress(edit_email.getText().toString());
		// An empty email passes this check; only non-empty text that fails validation is rejected
		// here.
		if (!valid_email && !StringUtils.isNullOrEmpty(edit_email.getText().toString())) {
			edit_email.setError(getString(R.string.profile_email_validation_error));
			valid_email = false;
		} else {
			EditText edit_name = (EditText) findViewById(R.id.edit_name);

			final User userProfile = system_settings.getUser();

			// A field may stay empty only if it was empty before; clearing a stored email or name
			// is rejected and that field gets focus.
			if (!TextUtils.isEmpty(userProfile.getEmail()) && TextUtils.isEmpty(edit_email.getText().toString())) {
				edit_email.setError(getString(R.string.Error_required));
				edit_email.requestFocus();
			} else if (!TextUtils.isEmpty(userProfile.getDisplayName()) && TextUtils.isEmpty(edit_name.getText().toString())) {
				edit_name.setError(getString(R.string.Error_required));
				edit_name.requestFocus();
			} else {

				 // Splits on single spaces; for example "Ana  Lopez" gives "Ana", "" and "Lopez",
				 // so the first name is "Ana" and the joined and trimmed last name is "Lopez".
				 String[] name_separated = edit_name.getText().toString().trim().split(" ");

				 if (name_separated.length > 1) {
					 userProfile.setFirstName(name_separated[0]);
					 String last_name = "";
					 for (int i = 1; i < name_separated.length; i++) {
						 last_name += " " + name_separated[i];
					 }
					 last_name = last_name.trim();
					 userProfile.setLastName(last_name);
				 } else if(name_separated.length ==1){
					 userProfile.setFirstName(name_separated[0]);
					 userProfile.setLastName("");
				 } else{
					 userProfile.setFirstName("");
					 userProfile.setLastName("");
				 }
				
				userProfile.setEmail(edit_email.getText().toString().trim());

				// The analytics event records whether a new picture will be uploaded.
				MixPanelNew.Instance().eventEditProfileComplete(userProfile, newPicture != null);

				mask();

				UpdateUserTask updateUserProfileTask = new UpdateUserTask() {
					@Override
					protected void onPostExecute(LoaderResponse result) {
						// The picture is uploaded only after the profile update succeeds, so a
						// failed update never sends the picture.
						if (result.getThrowable() == null) {
							if (newPicture != null) {
								UploadPictureTask task = new UploadPictureTask() {
									@Override
									protected void onPostExecute(LoaderResponse result) {
										super.onPostExecute(result);
										if (result.getThrowable() == null) {
											// change picture property.
											String newUrl = (String) result.getData();
											// Stores and persists the returned URL, and prefetches
											// it so the new picture is cached.
											Settings.getInstance().getUser().setPictureUrl(newUrl);
											AppProfile.getInstance().saveSettings();
											Picasso.get().load((String) result.getData()).fetch();
											setResult(Activity.RESULT_OK);
											finish();
										} else if (!result.isSignatureError()) {
											unmask();
											DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(),
													new Handler(),
													getString(R.string.general_pop_up_dialog_title_notice),
													result.getThrowable().getLocalizedMessage(),
													getString(R.string.general_pop_up_dialog_btn_ok));
										}
									}
								};

								// The upload task receives the user's phone and the decoded
								// bitmap.
								Bundle params = new Bundle();
								params.putString("phone", userProfile.getPhone());
								params.putParcelable("picture", newPicture);
								DeviceUtils.compatExecuteOnExecutor(task, params);
							} else {
								setResult(Activity.RESULT_OK);
								finish();
							}
						} else {
							if (!result.isSignatureError()) {
								unmask();
								DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(),
										new Handler(),
										getString(R.string.general_pop_up_dialog_title_notice),
										result.getThrowable().getLocalizedMessage(),
										getString(R.string.general_pop_up_dialog_btn_ok));
							}
						}
					}
				};

				// The whole User, already changed above, is passed to the update task as a
				// Serializable.
				Bundle updateProfileData = new Bundle();
				updateProfileData.putSerializable("user", userProfile);
				DeviceUtils.compatExecuteOnExecutor(updateUserProfileTask, updateProfileData);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Finds the CAMERA entry in the results. A grant opens the camera. A denial for which the
		// system no longer wants a rationale shows a dialog that leads to the app settings.
		if(requestCode == PERMISSION_ACCESS_CAMERA){
			for (int i=0; i<permissions.length; i++) {
				if (Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])) {

					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						openCameraIntent();
					}
					else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
						final GeneralFragmentDialog notificationDialog = DisplayUtils.fragmentDialog(getSupportFragmentManager(),
								new Handler(),
								getString(R.string.general_pop_up_dialog_title_notice),
								getString(R.string.Permission_ProfileCameraDenied),
								getString(R.string.drawer_item_settings),
								getString(R.string.general_pop_up_dialog_btn_cancel));

						notificationDialog.setAnonymousCallback(new IGeneralPopup() {
							@Override
							public void onPopupPositiveClickListener(DialogFragment pDialogFragment) {
								pDialogFragment.dismiss();
								openAppSettings();
							}

							@Override
							public void onPopupNegativeClickListener(DialogFragment pDialogFragment) {
								pDialogFragment.dismiss();
							}
						});
					}
				}
			}
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target URI so onBaseCreated can restore it after recreation.
		outState.putParcelable("photo_uri", photoUri);
	}
}
