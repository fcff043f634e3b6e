package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.veldevia.android.model.Driver;

/**
 * The old street-hail screen (activities/profile/PayWithGettActivity) and its presenter
 * (PayWithGettPresenter): which of the three steps the presenter shows, and what the screen asks of it.
 */
public interface HailContract {

    /** The screen as its presenter drives it. */
    interface View {
        void onDriverSelectorRequested();
        void onDriverIdRequested(boolean reported);
        void onDriverConnect(Driver driver, String hailId, android.view.View sharedView);
        void finish();
    }

    /** The screen itself. */
    interface ScreenView extends View {
    }

    interface Presenter {
        void saveState(Bundle outState);
        void initState(Bundle savedInstanceState, Context context, Intent intent);
        void showDriverConnection(Driver driver, String hailId);
        void showInviteDriver(boolean intoView);
        void showDriverConnectionInView(Driver driver, String hailId, android.view.View view);
        void goBack();
        void returnToPreviousMode();
        void handleClose(FragmentActivity activity);
    }
}
