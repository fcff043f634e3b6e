package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.veldevia.android.legacy.model.Driver;

/**
 * The street-hail presenter (PayWithGettPresenter) as its screen calls it: start, the steps the
 * user takes, back, and saving the current step.
 */
public interface PayWithGettContract {

    void initialize(Bundle savedInstanceState, Context ctx, Intent intent);

    void connectDriver(Driver driver, String hailId, View sharedElement);

    void inviteDriver(boolean calledFromNotification);

    void selectDriver(Driver driver, String hailId);

    void onSaveInstanceState(Bundle outState);

    void handleBack(FragmentActivity activity);

    void restorePreviousMode();

    void resetMode();
}
