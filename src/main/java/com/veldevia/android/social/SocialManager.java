/*
 * Saves an edited user profile to the server and mirrors the accepted name and email into the
 * locally stored user. saveProfile chains two background tasks, a profile update and then a
 * picture upload, and its flag decides whether the callback fires after the first or the second.
 * saveProfileWithoutPicture runs only the update. Both report through ISocialCallback from
 * onPostExecute, which runs on the main thread, and neither reports signature errors.
 */
package com.veldevia.android.social;

import android.os.Bundle;

import com.veldevia.android.loaders.UpdateUserTask;
import com.veldevia.android.loaders.UploadSocialPictureTask;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.User;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;

public class SocialManager
{
    /**
     * Throws before starting any task when user or its phone is null; callback must be non-null
     * because it is called without a check.
     */
    public static void saveProfile( final User user, final boolean promo, final boolean showPernamentProgressToUser, final ISocialCallback callback )
    {
        if( user == null || user.getPhone() == null )
        {
            throw new RuntimeException( "Missing user or hes phone number. Add them befor call this function" );
        }

        final UploadSocialPictureTask updateUserPictureTask = new UploadSocialPictureTask()
        {
            @Override
            protected void onPostExecute( final LoaderResponse loaderResponse )
            {
                // Runs only after the profile update succeeded; the uploaded picture URL taken
                // from the response data is stored and saved. The callback fires here only when
                // showPernamentProgressToUser is true; otherwise the upload result is not
                // reported.
                if( loaderResponse.getThrowable() == null )
                {
                    Settings.getInstance().getUser().setPictureUrl( (String)loaderResponse.getData() );
                    AppProfile.getInstance().saveSettings();

                    if( showPernamentProgressToUser )
                    {
                        callback.onSuccess( null );
                    }
                }
                else if( !loaderResponse.isSignatureError() && showPernamentProgressToUser )
                {
                    callback.onError( loaderResponse.getThrowable() );
                }
            }
        };


        UpdateUserTask updateUserProfileTask = new UpdateUserTask()
        {
            @Override
            protected void onPostExecute( final LoaderResponse loaderResponse )
            {
                if( loaderResponse.getThrowable() == null )
                {
                    User localUser = Settings.getInstance().getUser();
                    localUser.setEmail( user.getEmail() );
                    localUser.setFirstName( user.getFirstName() );
                    localUser.setLastName( user.getLastName() );

                    // Saved before the upload starts, so the name and email persist even if the
                    // picture upload later fails.
                    AppProfile.getInstance().saveSettings();

                    Bundle parameters = new Bundle();

                    parameters.putSerializable( "phone", user.getPhone() );
                    parameters.putSerializable( "picture", user.getPictureUrl() );

                    // The picture task is started only from this success branch, so a failed
                    // update never uploads the picture.
                    DeviceUtils.compatExecuteOnExecutor( updateUserPictureTask, parameters );

                    // With the flag false, the caller hears of success right away while the upload
                    // is still running.
                    if( !showPernamentProgressToUser )
                    {
                        callback.onSuccess( null );
                    }
                }
                else if( !loaderResponse.isSignatureError() )
                {
                    // Signature errors fall through silently, so for them the callback gets
                    // neither success nor error.
                    callback.onError( loaderResponse.getThrowable() );
                }
            }
        };

        Bundle parameters = new Bundle();
        parameters.putSerializable( "user", user );
        parameters.putBoolean( "promo", promo );

        DeviceUtils.compatExecuteOnExecutor( updateUserProfileTask, parameters );
    }

    /**
     * Does the same update and local mirroring as saveProfile, but the callback always fires as
     * soon as the update succeeds and no picture is sent.
     */
    public static void saveProfileWithoutPicture( final User user, final boolean promo, final ISocialCallback callback )
    {
        if( user == null || user.getPhone() == null )
        {
            throw new RuntimeException( "Missing user or hes phone number. Add them befor call this function" );
        }

        UpdateUserTask updateUserProfileTask = new UpdateUserTask()
        {
            @Override
            protected void onPostExecute( final LoaderResponse loaderResponse )
            {
                if( loaderResponse.getThrowable() == null )
                {
                    User localUser = Settings.getInstance().getUser();
                    localUser.setEmail( user.getEmail() );
                    localUser.setFirstName( user.getFirstName() );
                    localUser.setLastName( user.getLastName() );
                    AppProfile.getInstance().saveSettings();

                    callback.onSuccess( null );
                }
                else if( !loaderResponse.isSignatureError() )
                {
                    callback.onError( loaderResponse.getThrowable() );
                }
            }
        };

        Bundle parameters = new Bundle();
        parameters.putSerializable( "user", user );
        parameters.putBoolean( "promo", promo );

        DeviceUtils.compatExecuteOnExecutor( updateUserProfileTask, parameters );
    }
}
