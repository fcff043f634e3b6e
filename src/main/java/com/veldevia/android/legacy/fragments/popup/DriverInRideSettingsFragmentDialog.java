/*
 * Shows a popup where the rider sets four in-ride preferences (talk, audio, temperature and speed)
 * with seek bars and shortcut icons, then saves them or postpones. onActivityCreated runs after
 * the view is inflated. It reads the ride from the arguments and calls bindSettings. bindSettings
 * takes the pending settings held by AppHolder, or else the stored ones from Settings, then fills
 * the title, icons and sliders and wires every listener. The release and icon listeners edit that
 * one settings object in place, and only the set button hands it to AppHolder.saveRideSettings and
 * the optional listener. animateLabelStyle uses the shared typeface and size fields to give a
 * label a selected style while its slider is dragged.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.DriverInRideSettings;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.RidePreferencesImages;
import com.veldevia.android.legacy.settings.Settings;
import com.squareup.picasso.Picasso;

import unnamed.AnalyticsTracker;
import unnamed.AppHolder;
import unnamed.DrawableResolver;
import unnamed.DriverInRideSettingsListener;

public class DriverInRideSettingsFragmentDialog extends DialogFragment {
    /**
     * Optional callback; each use is null-checked, so the dialog also works without one.
     */
    public DriverInRideSettingsListener listener;
    /**
     * Read from the CURRENT_ACTIVE_RIDE argument; it stays null when no arguments are given and is
     * then passed as null to the shown-analytics call.
     */
    public Ride currentRide;
    /**
     * The typefaces and the two sp sizes below are captured in bindSettings from a visible label
     * and a hidden template label, and must be set before animateLabelStyle runs.
     */
    public Typeface normalTypeface;
    public Typeface selectedTypeface;


    /**
     * Converts pixels to scaled pixels by dividing by the font-scaled density: 42 px at
     * scaledDensity 3 gives 14 sp. This lets sizes read with getTextSize be fed back through
     * setTextSize in COMPLEX_UNIT_SP.
     */
    public final float pxToSp(float px) {
        return px / getResources().getDisplayMetrics().scaledDensity;
    }

    public float baseTextSize;
    public float selectedTextSize;

    /**
     * Creates the dialog without arguments, so currentRide is only set if the caller adds
     * arguments with the CURRENT_ACTIVE_RIDE key.
     */
    public static DriverInRideSettingsFragmentDialog newInstance() {
        return new DriverInRideSettingsFragmentDialog();
    }

    /**
     * For each of the eight preference icons, an empty or null URL gives the bundled drawable;
     * otherwise the URL is loaded with that same drawable as placeholder, so the icon is not blank
     * while loading. Both helpers look views up through getView(), so this needs the inflated
     * view.
     */
    public final void applyImages(RidePreferencesImages images) {
        if (TextUtils.isEmpty(images.getDrivingSlowImg())) {
            setDefaultIcon(R.drawable.ic_drive_slow, R.id.img_slow_driving);
        } else {
            loadIcon(R.drawable.ic_drive_slow, R.id.img_slow_driving, images.getDrivingSlowImg());
        }

        if (TextUtils.isEmpty(images.getDrivingFastImg())) {
            setDefaultIcon(R.drawable.ic_rush, R.id.img_fast_driving);
        } else {
            loadIcon(R.drawable.ic_rush, R.id.img_fast_driving, images.getDrivingFastImg());
        }

        if (TextUtils.isEmpty(images.getTemperatureHotImg())) {
            setDefaultIcon(R.drawable.ic_hot, R.id.img_warm);
        } else {
            loadIcon(R.drawable.ic_hot, R.id.img_warm, images.getTemperatureHotImg());
        }

        if (TextUtils.isEmpty(images.getTemperatureColdImg())) {
            setDefaultIcon(R.drawable.ic_cold, R.id.img_cold);
        } else {
            loadIcon(R.drawable.ic_cold, R.id.img_cold, images.getTemperatureColdImg());
        }

        if (TextUtils.isEmpty(images.getRadioUPImg())) {
            setDefaultIcon(R.drawable.ic_music, R.id.img_audio);
        } else {
            loadIcon(R.drawable.ic_music, R.id.img_audio, images.getRadioUPImg());
        }

        if (TextUtils.isEmpty(images.getRadioNoImg())) {
            setDefaultIcon(R.drawable.ic_music_off, R.id.img_no_audio);
        } else {
            loadIcon(R.drawable.ic_music_off, R.id.img_no_audio, images.getRadioNoImg());
        }

        if (TextUtils.isEmpty(images.getDriverNoTalkImg())) {
            setDefaultIcon(R.drawable.ic_no_talk, R.id.img_no_talk);
        } else {
            loadIcon(R.drawable.ic_no_talk, R.id.img_no_talk, images.getDriverNoTalkImg());
        }

        if (TextUtils.isEmpty(images.getDriverTalkImg())) {
            setDefaultIcon(R.drawable.ic_talk, R.id.img_talk);
        } else {
            loadIcon(R.drawable.ic_talk, R.id.img_talk, images.getDriverTalkImg());
        }
    }

    public void setListener(DriverInRideSettingsListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the ImageView in the inflated view, so it can only run after onCreateView has returned
     * a view.
     */
    public void setDefaultIcon(int default_image_res, int view_id) {
        ((ImageView) getView().findViewById(view_id)).setImageDrawable(DrawableResolver.getDrawable(requireContext(), default_image_res));
    }

    /**
     * Picasso shows the bundled drawable as a placeholder until the remote image has loaded.
     */
    public void loadIcon(int default_image_res, int view_id, String image_url) {
        Picasso.get().load(image_url).placeholder(default_image_res).into(((ImageView) getView().findViewById(view_id)));
    }

    public final void animateLabelStyle(final TextView label, final boolean selected) {
        // Switch typeface and animate the text size between the normal and selected sizes
        label.setTypeface(selected ? selectedTypeface : normalTypeface);

        // Always animates from baseTextSize to selectedTextSize; the direction is chosen in the
        // update listener by mirroring the value when deselecting.
        ValueAnimator animator = ValueAnimator.ofFloat(baseTextSize, selectedTextSize);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // Mirror for deselection: with base 14 and selected 18, an animated value of 15 gives
            // 18 - 1 = 17, so the size runs from 18 down to 14.
            float newSize = selected ? value : selectedTextSize - (value - baseTextSize);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
        });
        animator.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setShowsDialog(true); //You can have dialog or fullscreen content in this dialog fragment
        // The ride argument is optional; without arguments currentRide keeps whatever value it
        // already had.
        if (getArguments() != null) {
            currentRide = (Ride) getArguments().getSerializable("CURRENT_ACTIVE_RIDE");
        }
        // Runs here because the view from onCreateView exists by now, and bindSettings reads every
        // widget through getView().
        bindSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the popup theme; setStyle only takes effect when
        // called before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.driver_in_ride_settings_fragment_dialog, container, false);
        // Touches that no child view handles are consumed by the root, so they don't reach views
        // behind the content.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets all eight icons to bundled drawables; used when no remote image set is stored.
     */
    public final void setDefaultIcons() {
        setDefaultIcon(R.drawable.ic_drive_slow, R.id.img_slow_driving);
        setDefaultIcon(R.drawable.ic_rush, R.id.img_fast_driving);
        setDefaultIcon(R.drawable.ic_hot, R.id.img_warm);
        setDefaultIcon(R.drawable.ic_cold, R.id.img_cold);
        setDefaultIcon(R.drawable.ic_music, R.id.img_audio);
        setDefaultIcon(R.drawable.ic_music_off, R.id.img_no_audio);
        setDefaultIcon(R.drawable.ic_no_talk, R.id.img_no_talk);
        setDefaultIcon(R.drawable.ic_talk, R.id.img_talk);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with commitAllowingStateLoss, so show can be called after the activity saved its
        // state without throwing, though the added fragment may then be lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public final void bindImages() {
        // With no stored image set every icon gets its default; otherwise applyImages decides each
        // icon separately.
        RidePreferencesImages images = Settings.getInstance().getRidePreferencesImages();
        if (images == null) {
            setDefaultIcons();
        } else {
            applyImages(images);
        }
    }

    public final void bindSettings() {
        AnalyticsTracker.getInstance().trackRideSettingsShown(!AppHolder.getInstance().hasShownRideSettings(), currentRide);
        //If it's the first popup displayed for, set session flag to true, so that the analytics call for popup shown returns false
        if (!AppHolder.getInstance().hasShownRideSettings()) {
            AppHolder.getInstance().setShownRideSettings(true);
        }

        // Final so the anonymous listener classes below can capture it; all of them share this one
        // object.
        final DriverInRideSettings rideSettings;

        // Pending settings from AppHolder win over the stored ones. The chosen object is edited in
        // place by the listeners below, and only the set button saves it.
        if (AppHolder.getInstance().getPendingRideSettings() != null) {
            rideSettings = AppHolder.getInstance().getPendingRideSettings();
        } else {
            rideSettings = Settings.getInstance().getDriverInRideSettings();
        }


        // The personal title is used only when the profile has a name and an id and that id equals
        // the current driver id, ignoring case; otherwise the generic title is used.
        if (!TextUtils.isEmpty(Settings.getInstance().getProfile().getName()) && !TextUtils.isEmpty(Settings.getInstance().getProfile().getId())
                && Settings.getInstance().getProfile().getId().equalsIgnoreCase(AppHolder.getInstance().getCurrentDriverId())) {
            ((TextView) getView().findViewById(R.id.lbl_title)).setText(getString(R.string.DriverInRideSettings_dialog_title_name, Settings.getInstance().getProfile().getName()));
        } else {
            ((TextView) getView().findViewById(R.id.lbl_title)).setText(getString(R.string.DriverInRideSettings_dialog_title));
        }

        // lbl_talk_for_typeface is a template label: its typeface and size define the selected
        // style, and it is hidden right after they are read.
        final TextView talkTypefaceLabel = (TextView) getView().findViewById(R.id.lbl_talk_for_typeface);
        final TextView talkLabel = (TextView) getView().findViewById(R.id.lbl_talk);
        final TextView audioLabel = (TextView) getView().findViewById(R.id.lbl_audio);
        final TextView temperatureLabel = (TextView) getView().findViewById(R.id.lbl_temperature);
        final TextView speedLabel = (TextView) getView().findViewById(R.id.lbl_speed);

        bindImages();
        normalTypeface = talkLabel.getTypeface();
        // Sizes are kept in sp because animateLabelStyle applies them with COMPLEX_UNIT_SP, while
        // getTextSize returns pixels.
        baseTextSize = pxToSp(talkLabel.getTextSize());
        selectedTypeface = talkTypefaceLabel.getTypeface();
        selectedTextSize = pxToSp(talkTypefaceLabel.getTextSize());
        talkTypefaceLabel.setVisibility(View.GONE);

        final SeekBar talkSeekBar = (SeekBar) getView().findViewById(R.id.seekBar_talk);
        final SeekBar audioSeekBar = (SeekBar) getView().findViewById(R.id.seekBar_audio);
        final SeekBar temperatureSeekBar = (SeekBar) getView().findViewById(R.id.seekBar_temperature);
        final SeekBar speedSeekBar = (SeekBar) getView().findViewById(R.id.seekBar_speed);

        // Each label and slider starts from the object's current option string, which the
        // settings' own getters map to a label text and a progress value.
        talkLabel.setText(rideSettings.getTalkLabel(rideSettings.getTalkSettings()));
        talkSeekBar.setProgress(rideSettings.getTalkValue(rideSettings.getTalkSettings()));

        audioLabel.setText(rideSettings.getAudioLabel(rideSettings.getAudioSettings()));
        audioSeekBar.setProgress(rideSettings.getAudioValue(rideSettings.getAudioSettings()));

        temperatureLabel.setText(rideSettings.getTemperatureLabel(rideSettings.getTemperatureSettings()));
        // The temperature position comes from getTemperatureValueForCold, the same getter used
        // when the slider snaps on release.
        temperatureSeekBar.setProgress(rideSettings.getTemperatureValueForCold(rideSettings.getTemperatureSettings()));

        speedLabel.setText(rideSettings.getSpeedLabel(rideSettings.getSpeedSettings()));
        speedSeekBar.setProgress(rideSettings.getSpeedValue(rideSettings.getSpeedSettings()));

        talkSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the finger: progress 0 to 50 shows no_talk and 51 and above
                // shows talk. Nothing is stored until the touch ends.
                if (progress <= 50) {
                    talkLabel.setText(rideSettings.getTalkLabel("no_talk"));
                } else {
                    talkLabel.setText(rideSettings.getTalkLabel("talk"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                animateLabelStyle(talkLabel, true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the option is stored and the slider snaps to that option's progress
                // value. If the value changes, setProgress fires onProgressChanged again, which
                // refreshes the label from the snapped position.
                animateLabelStyle(talkLabel, false);
                if (seekBar.getProgress() <= 50) {
                    rideSettings.setTalkSettings("no_talk");
                    seekBar.setProgress(rideSettings.getTalkValue("no_talk"));
                } else {
                    rideSettings.setTalkSettings("talk");
                    seekBar.setProgress(rideSettings.getTalkValue("talk"));
                }

            }
        });

        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Three bands: 0 to 33 is no, 34 to 66 is relax, 67 and above is up; for example,
                // progress 50 shows relax.
                if (progress <= 33) {
                    audioLabel.setText(rideSettings.getAudioLabel("no"));
                } else if (progress > 33 && progress <= 66) {
                    audioLabel.setText(rideSettings.getAudioLabel("relax"));
                } else {
                    audioLabel.setText(rideSettings.getAudioLabel("up"));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                animateLabelStyle(audioLabel, true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                animateLabelStyle(audioLabel, false);
                // Uses the same bands as onProgressChanged, so the stored option matches the label
                // shown when the finger lifted.
                if (seekBar.getProgress() <= 33) {
                    rideSettings.setAudioSettings("no");
                    seekBar.setProgress(rideSettings.getAudioValue("no"));
                } else if (seekBar.getProgress() > 33 && seekBar.getProgress() <= 66) {
                    rideSettings.setAudioSettings("relax");
                    seekBar.setProgress(rideSettings.getAudioValue("relax"));
                } else {
                    rideSettings.setAudioSettings("up");
                    seekBar.setProgress(rideSettings.getAudioValue("up"));
                }
            }
        });

        temperatureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Five bands of 20: 0 to 20 super_cold, 21 to 40 cold, 41 to 60 normal, 61 to 80
                // hot, and 81 and above extra_hot; for example, progress 65 shows hot.
                if (progress <= 20) {
                    temperatureLabel.setText(rideSettings.getTemperatureLabel("super_cold"));
                } else if (progress > 20 && progress <= 40) {
                    temperatureLabel.setText(rideSettings.getTemperatureLabel("cold"));
                } else if (progress > 40 && progress <= 60) {
                    temperatureLabel.setText(rideSettings.getTemperatureLabel("normal"));
                } else if (progress > 60 && progress <= 80) {
                    temperatureLabel.setText(rideSettings.getTemperatureLabel("hot"));
                } else {
                    temperatureLabel.setText(rideSettings.getTemperatureLabel("extra_hot"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                animateLabelStyle(temperatureLabel, true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                animateLabelStyle(temperatureLabel, false);
                // Same five bands as the label; every option snaps to the position given by
                // getTemperatureValueForCold.
                if (seekBar.getProgress() <= 20) {
                    rideSettings.setTemperatureSettings("super_cold");
                    seekBar.setProgress(rideSettings.getTemperatureValueForCold("super_cold"));
                } else if (seekBar.getProgress() > 20 && seekBar.getProgress() <= 40) {
                    rideSettings.setTemperatureSettings("cold");
                    seekBar.setProgress(rideSettings.getTemperatureValueForCold("cold"));
                } else if (seekBar.getProgress() > 40 && seekBar.getProgress() <= 60) {
                    rideSettings.setTemperatureSettings("normal");
                    seekBar.setProgress(rideSettings.getTemperatureValueForCold("normal"));
                } else if (seekBar.getProgress() > 60 && seekBar.getProgress() <= 80) {
                    rideSettings.setTemperatureSettings("hot");
                    seekBar.setProgress(rideSettings.getTemperatureValueForCold("hot"));
                } else {
                    rideSettings.setTemperatureSettings("extra_hot");
                    seekBar.setProgress(rideSettings.getTemperatureValueForCold("extra_hot"));
                }
            }
        });


        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Speed uses the same bands as audio: 0 to 33 slow, 34 to 66 normal, and 67 and
                // above fast.
                if (progress <= 33) {
                    speedLabel.setText(rideSettings.getSpeedLabel("slow"));
                } else if (progress > 33 && progress <= 66) {
                    speedLabel.setText(rideSettings.getSpeedLabel("normal"));
                } else {
                    speedLabel.setText(rideSettings.getSpeedLabel("fast"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                animateLabelStyle(speedLabel, true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                animateLabelStyle(speedLabel, false);
                // Stores the option for the band at release and snaps the slider, as the other
                // sliders do.
                if (seekBar.getProgress() <= 33) {
                    rideSettings.setSpeedSettings("slow");
                    seekBar.setProgress(rideSettings.getSpeedValue("slow"));
                } else if (seekBar.getProgress() > 33 && seekBar.getProgress() <= 66) {
                    rideSettings.setSpeedSettings("normal");
                    seekBar.setProgress(rideSettings.getSpeedValue("normal"));
                } else {
                    rideSettings.setSpeedSettings("fast");
                    seekBar.setProgress(rideSettings.getSpeedValue("fast"));
                }
            }
        });

        // Each icon sets the label, stores the option and moves the slider in one step. Each pair
        // of icons jumps to the two end options of its slider and never to a middle one.
        getView().findViewById(R.id.img_no_talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                talkLabel.setText(rideSettings.getTalkLabel("no_talk"));
                rideSettings.setTalkSettings("no_talk");
                talkSeekBar.setProgress(rideSettings.getTalkValue("no_talk"));
            }
        });
        getView().findViewById(R.id.img_talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                talkLabel.setText(rideSettings.getTalkLabel("talk"));
                rideSettings.setTalkSettings("talk");
                talkSeekBar.setProgress(rideSettings.getTalkValue("talk"));
            }
        });
        getView().findViewById(R.id.img_no_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioLabel.setText(rideSettings.getAudioLabel("no"));
                rideSettings.setAudioSettings("no");
                audioSeekBar.setProgress(rideSettings.getAudioValue("no"));
            }
        });
        getView().findViewById(R.id.img_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioLabel.setText(rideSettings.getAudioLabel("up"));
                rideSettings.setAudioSettings("up");
                audioSeekBar.setProgress(rideSettings.getAudioValue("up"));
            }
        });
        // The cold and warm icons select the extremes super_cold and extra_hot, not cold and hot.
        getView().findViewById(R.id.img_cold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperatureLabel.setText(rideSettings.getTemperatureLabel("super_cold"));
                rideSettings.setTemperatureSettings("super_cold");
                temperatureSeekBar.setProgress(rideSettings.getTemperatureValueForCold("super_cold"));
            }
        });
        getView().findViewById(R.id.img_warm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperatureLabel.setText(rideSettings.getTemperatureLabel("extra_hot"));
                rideSettings.setTemperatureSettings("extra_hot");
                temperatureSeekBar.setProgress(rideSettings.getTemperatureValueForCold("extra_hot"));
            }
        });
        getView().findViewById(R.id.img_slow_driving).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedLabel.setText(rideSettings.getSpeedLabel("slow"));
                rideSettings.setSpeedSettings("slow");
                speedSeekBar.setProgress(rideSettings.getSpeedValue("slow"));
            }
        });
        getView().findViewById(R.id.img_fast_driving).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedLabel.setText(rideSettings.getSpeedLabel("fast"));
                rideSettings.setSpeedSettings("fast");
                speedSeekBar.setProgress(rideSettings.getSpeedValue("fast"));
            }
        });

        Button yesButton = getView().findViewById(R.id.btn_yes);
        Button noButton = getView().findViewById(R.id.btn_no);
        // The layout's button texts are replaced with the set and later strings.
        yesButton.setText(R.string.general_pop_up_dialog_btn_set);
        noButton.setText(R.string.DriverInRideSettings_later_button);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order on set: save through AppHolder, report the four chosen options with the
                // set action, tell the listener about the saved settings and then about closing,
                // and dismiss last.
                AppHolder.getInstance().saveRideSettings(rideSettings);
                AnalyticsTracker.getInstance().trackRideSettingsSaved(rideSettings.getTalkSettings(), rideSettings.getAudioSettings(),
                        rideSettings.getTemperatureSettings(), rideSettings.getSpeedSettings(), "set");
                if (listener != null) {
                    listener.onSettingsSaved(DriverInRideSettingsFragmentDialog.this, rideSettings);
                    listener.onDialogClosed();
                }
                // Dismissal that tolerates state loss, matching show, so closing does not throw
                // after the activity saved its state.
                dismissAllowingStateLoss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later reports null options with the later action and saves nothing; the listener
                // only hears that the dialog closed.
                AnalyticsTracker.getInstance().trackRideSettingsSaved(null, null,
                        null, null, "later");
                if (listener != null) {
                    listener.onDialogClosed();
                }
                dismissAllowingStateLoss();
            }
        });
    }

}
