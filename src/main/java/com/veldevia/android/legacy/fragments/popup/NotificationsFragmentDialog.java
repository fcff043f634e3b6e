/*
 * Shows a popup, styled without a title, that fills its texts and yes/no button labels from a
 * serialized push notification response and slides its content panel down into view. The response
 * is read from the fragment arguments in onCreate, or set on the public field before that, and
 * onActivityCreated then binds it or dismisses the popup when nothing was supplied. Button taps
 * report onPositive or onNegative to the listener and then dismiss; the listener comes from
 * setListener or from a host context implementing PositiveDialogResultListener. show either
 * replays a pending restore or adds the fragment through a transaction that tolerates state loss.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.PushNotificationDriverOnTheWayPopupResponse;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import unnamed.DialogResultListener;
import unnamed.PositiveDialogResultListener;

/**
 * The lint check is silenced because the class declares a constructor with arguments; the
 * no-argument constructor is the one the framework uses when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class NotificationsFragmentDialog extends RedesignDialogFragmentDrawerSheetHandle {

    public PushNotificationDriverOnTheWayPopupResponse notificationResponse;

    public NotificationsFragmentDialog() {
        super();
    }

    public NotificationsFragmentDialog(BaseActivity<?> activity) {
        super(activity);
    }

    /**
     * The cast selects the BaseActivity constructor overload; the instance starts with no activity
     * and no response until arguments or the field are set.
     */
    public static NotificationsFragmentDialog createInstance() {
        return new NotificationsFragmentDialog((BaseActivity<?>) null);
    }

    public void setListener(PositiveDialogResultListener listener) {
        this.listener = listener;
    }

    // Slides the view down from above its position into place.
    public final void animateIn(View view) {
        int measuredHeight = measureHeight(view);
        // The view is shifted up by its full height at once, then translationY runs from minus
        // that height to zero; a 200 px panel starts 200 px higher and reaches its laid-out
        // position 1300 ms after start(), 800 ms of delay plus 500 ms of motion.
        view.setY(view.getY() - measuredHeight);
        ValueAnimator offsetAnimation = ObjectAnimator.ofFloat(view, "translationY", -measuredHeight, 0.0F);
        offsetAnimation.setDuration(500);
        offsetAnimation.setStartDelay(800);
        offsetAnimation.setInterpolator(new LinearInterpolator());
        offsetAnimation.start();
    }

    public final int measureHeight(View view) {
        // A new DisplayMetrics holds zero for both sizes, and a measure spec of 0 means
        // UNSPECIFIED mode, so the view reports the height it wants with no limit.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        return view.getMeasuredHeight();
    }

    public final void bindViews() {
        // Each optional text is shown only when non-empty; a null or empty value hides that view
        // with GONE so it takes no space. The button labels below are set unconditionally.
        if (!TextUtils.isEmpty(notificationResponse.getTitle())) {
            ((TextView) getView().findViewById(R.id.title)).setText(notificationResponse.getTitle());
        } else {
            getView().findViewById(R.id.title).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(notificationResponse.getText())) {
            ((TextView) getView().findViewById(R.id.subtitle)).setText(notificationResponse.getText());
        } else {
            getView().findViewById(R.id.subtitle).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(notificationResponse.getPhoneTitle())) {
            ((TextView) getView().findViewById(R.id.mobile_title)).setText(notificationResponse.getPhoneTitle());
        } else {
            getView().findViewById(R.id.mobile_title).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(notificationResponse.getPhoneText())) {
            ((TextView) getView().findViewById(R.id.mobile_subtitle)).setText(notificationResponse.getPhoneText());
        } else {
            getView().findViewById(R.id.mobile_subtitle).setVisibility(View.GONE);
        }
        ((Button) getView().findViewById(R.id.btn_yes)).setText(notificationResponse.getPositiveButton());
        ((Button) getView().findViewById(R.id.btn_no)).setText(notificationResponse.getNegativeButton());

        ((Button) getView().findViewById(R.id.btn_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast relies on the listener being a PositiveDialogResultListener, the type
                // that both setListener and onAttach assign.
                if (listener != null)
                    ((PositiveDialogResultListener) listener).onPositive(NotificationsFragmentDialog.this);
                dismissAllowingStateLoss();
            }
        });
        ((Button) getView().findViewById(R.id.btn_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNegative(NotificationsFragmentDialog.this);
                dismissAllowingStateLoss();
            }
        });

        // Runs last, after the texts are set and empty views are gone, so the measured height
        // matches the final content.
        animateIn(getView().findViewById(R.id.notification_layout));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setShowsDialog(true);

        // bindViews needs getView(), so this must run after onCreateView; a null response, from
        // missing arguments and an unset field, closes the popup instead of showing it empty.
        if (notificationResponse != null) {
            bindViews();
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This runs before onCreate, so a host that implements the interface replaces any listener
        // given earlier through setListener.
        if (context instanceof PositiveDialogResultListener) {
            this.listener = (PositiveDialogResultListener) context;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside tap is reported as a negative result; the popup dismisses itself
        // here only when there is no listener.
        DialogResultListener listener = this.listener;
        if (listener != null) {
            listener.onNegative(this);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NotificationPopupGeneralTheme);
        // Loading here makes the response ready before onActivityCreated binds it.
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification_popup_fragment_dialog, container, false);
        // Consume all touches so they don't reach views behind the popup.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // When pendingRestore is set, the fragment is not added again; instead its arguments
            // are reloaded and applyRestoredState is called. A null manager with no pending
            // restore does nothing.
            if (pendingRestore) {
                loadArguments();
                applyRestoredState();
            } else if (manager != null) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            // Showing after the state was saved is silently ignored.
        }
    }

    public final void loadArguments() {
        if (getArguments() != null) {
            // The response must be stored as a Serializable under this key; if arguments exist
            // without it, the field becomes null and the popup later dismisses itself.
            notificationResponse = (PushNotificationDriverOnTheWayPopupResponse) getArguments().getSerializable("PARAM_PUSH_NOTIFICATIONS_RESPONSE");
        }
    }

}
