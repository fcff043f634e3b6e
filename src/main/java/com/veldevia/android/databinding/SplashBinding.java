package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import com.airbnb.lottie.LottieAnimationView;
import com.veldevia.android.R;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * rootLayout is never assigned here, so it must be set before getRoot() is first called.
 */
public final class SplashBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout rootLayout;

    /** the start-up animation (layout splash, id animation_view) */
    public LottieAnimationView animationView;
    /** the progress shown while the session is created (id progress_view) */
    public View progressView;

    /**
     * Inflates layout splash (SplashActivity) and looks its views up; a view missing from the
     * layout stays null.
     */
    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.splash, null, false);
        SplashBinding binding = new SplashBinding();
        binding.rootLayout = (ConstraintLayout) root;
        binding.animationView = root.findViewById(R.id.animation_view);
        binding.progressView = root.findViewById(R.id.progress_view);
        return binding;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {

        // This returns whatever rootLayout holds at call time.
        return rootLayout;
    }
}
