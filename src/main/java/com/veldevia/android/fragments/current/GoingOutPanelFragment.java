/*
 * Runs a bottom panel for a ride in Waiting status: a one-tap message button for the driver, plus
 * a DriverCancelWarningPanel countdown. The host pushes state in through onRideChanged, setRideId
 * and the map clear-state hooks. checkIfShowPanel resumes the warning panel only while the ride is
 * Waiting and the fragment is visible, and pauses it otherwise. A click hides the button and
 * stamps the click time on the ride and its cancellation settings before a SendMessageToDriverTask
 * sends the message. An error response rolls all of that back.
 */
package com.veldevia.android.fragments.current;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.controls.DriverCancelWarningPanel;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.loaders.SendMessageToDriverTask;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.TimeUtils;

public class GoingOutPanelFragment extends BaseFragment {

    private Ride mRide;
    private View btnMessage;
    /**
     * Panel height in pixels, fixed at 75dp in onCreate and returned by getViewHeight.
     */
    private float viewSize;
    /**
     * Ride id sent with the message. The host sets it through setRideId, separately from mRide.
     */
    private int rideId;
    /**
     * True while the message button stays hidden: after a click, after onMessageToDriverSent, or
     * when the ride already has a click time.
     */
    private boolean isMessageSent;
    private DriverCancelWarningPanel mDriverCancelWarningPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Converts 75dp to pixels for the current density; at density 2.0 this gives 150 px.
        viewSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics());

        // The instance survives configuration changes, so the mRide and rideId set by the host are
        // kept.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts from the ride's stored click time, but a saved state, when present, overrides it.
        isMessageSent = mRide != null && mRide.getIllBeRightThereClickTime() > 0 ? true : false;
        if (savedInstanceState != null) {
            isMessageSent = savedInstanceState.getBoolean("isMessageSent", false);
        }

        btnMessage = getView().findViewById(R.id.btn_message);
        btnMessage.setVisibility(isMessageSent ? View.INVISIBLE : View.VISIBLE);
        btnMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the button before the request finishes so it can't be tapped again; a
                // failed send restores it below.
                isMessageSent = true;
                v.setVisibility(View.INVISIBLE);

                // Current time shifted by the stored server timestamp delta, so the stamp follows
                // server time.
                long time = TimeUtils.getCurrentTimeInMs(Settings.getInstance().getServerTimestampDelta());
                ClientEvents.getInstance().eventDriverArrivedIllBeThereClicked(mRide);

                mRide.setIllBeRightThereClickTime(time);
                // The same time goes to the warning panel and to the ride's cancellation settings,
                // which may be absent.
                mDriverCancelWarningPanel.onIllBeRightThereClicked(time);
                if (mRide.getSupplierCancellationSettings() != null){
                    mRide.getSupplierCancellationSettings().setIllBeRightThereAt(time);
                }

                SendMessageToDriverTask asyncTask = new SendMessageToDriverTask() {
                    @Override
                    protected void onPostExecute(LoaderResponse response) {

                        // Rolls back only when the response carries a throwable that is not a
                        // signature error. A null response, or one without a throwable, keeps the
                        // sent state.
                        if (response == null || response.getThrowable() == null || response.isSignatureError()) return;

                        isMessageSent = false;
                        // Zero means not clicked, which matches the checks in onActivityCreated
                        // and onRideChanged.
                        mRide.setIllBeRightThereClickTime(0);
                        if (mRide.getSupplierCancellationSettings() != null){
                            mRide.getSupplierCancellationSettings().setIllBeRightThereAt(0);
                        }
                        btnMessage.setVisibility(View.VISIBLE);
                        DisplayUtils.showInfo(getActivity(), response.getThrowable().getMessage());

                    }
                };

                Bundle data = new Bundle();
                data.putString("phone", Settings.getInstance().getUser().getPhone());
                data.putInt("rideId", rideId);
                DeviceUtils.compatExecuteOnExecutor(asyncTask, data);
            }

        });

        // The click listener reads this field only when the button is tapped, so the field can be
        // assigned after the listener is set.
        mDriverCancelWarningPanel = (DriverCancelWarningPanel) getView().findViewById(R.id.warning_group);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.going_out_panel, container, false);
    }

    public float getViewHeight() {
        return viewSize;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isMessageSent", isMessageSent);
        super.onSaveInstanceState(outState);
    }

    public void setRideId(int rideId) {
        this.rideId = rideId;
    }

    public void setButtonMessage(String message) {
        ((Button) getView().findViewById(R.id.btn_message)).setText(message);
    }

    /**
     * Marks the message as sent from outside the fragment, hiding the button without starting a
     * task.
     */
    public void onMessageToDriverSent() {
        isMessageSent = true;
        getView().findViewById(R.id.btn_message).setVisibility(View.INVISIBLE);
    }

    public void setMessage(String message) {
        ((TextView) getView().findViewById(R.id.subtitle)).setText(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the fragment is not visible yet on resume, the check runs once more after 50 ms.
        if (isVisible()){
            checkIfShowPanel(mRide);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkIfShowPanel(mRide);
                }
            }, 50);
        }
    }

    private void checkIfShowPanel(Ride ride) {
        // A missing ride, a ride in any status other than Waiting, or a hidden fragment pauses the
        // countdown panel.
        if(ride == null || !("Waiting".equalsIgnoreCase(ride.getStatus()))
                || !isVisible()) {
            if (mDriverCancelWarningPanel != null){
                mDriverCancelWarningPanel.pause();
            }
        } else {
            // Without cancellation settings the panel is neither resumed nor paused.
            if(ride.getSupplierCancellationSettings() != null) {
                mDriverCancelWarningPanel.resume(ride.getSupplierCancellationSettings());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mDriverCancelWarningPanel.pause();
    }

    public void onRideChanged(Ride ride) {
        mRide = ride;

        checkIfShowPanel(mRide);

        if (btnMessage != null && mRide != null) {
            // A click time of 0 means no message has been sent, so the button shows; any other
            // value hides it.
            btnMessage.setVisibility(mRide.getIllBeRightThereClickTime() == 0 ? View.VISIBLE : View.INVISIBLE);
        }

        // Passes a stored click time on to the warning panel so its state matches the ride.
        if (mRide != null && mDriverCancelWarningPanel != null && mRide.getIllBeRightThereClickTime() > 0){
            mDriverCancelWarningPanel.onIllBeRightThereClicked(mRide.getIllBeRightThereClickTime());
        }
    }

    public void onEnterMapClearState(){
        // Hides the warning arrow in map clear state, but only for a visible ride in Waiting
        // status.
        if (mRide != null && "Waiting".equalsIgnoreCase(mRide.getStatus())
                && isVisible()){
            mDriverCancelWarningPanel.hideArrow();
        }
    }

    public void onExitMapClearState(){
        // Restores the arrow only if the countdown has not finished and the panel has not been
        // closed.
        if (mRide != null && "Waiting".equalsIgnoreCase(mRide.getStatus())
                && isVisible() && !mDriverCancelWarningPanel.isTimerFinished() &&
                !mDriverCancelWarningPanel.isClosedClicked()){
            mDriverCancelWarningPanel.restoreArrow();
        }
    }

    /**
     * Does nothing until onActivityCreated has found the warning panel.
     */
    public void reset() {
        if (mDriverCancelWarningPanel != null) {
            mDriverCancelWarningPanel.reset();
        }
    }
}
