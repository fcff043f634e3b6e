/*
 * Shows one locally stored image full screen inside a parent fragment and offers share and save on
 * long press. newInstance puts the image path into the arguments, and onCreateView reads it back
 * into imageUriString. onViewCreated then hides the keyboard, sets up the context menu and
 * accessibility, and loads the file with Picasso. resolveParentCallbacks runs in onCreate, before
 * onResume and onDestroy use stateController to report the image as visible or hidden.
 */
package com.evdedex.infra.messaging_ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.veldevia.android.R;
import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;

import java.io.File;

import com.evdedex.infra.log.AppLogger;
import unnamed.ConversationView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class FullImageFragment extends Fragment implements MenuItem.OnMenuItemClickListener {
    public static final String TAG = FullImageFragment.class.getSimpleName();
    /**
     * Key shared by newInstance and onCreateView; it is not final, so changing it at runtime
     * changes both the key that is written and the key that is read.
     */
    public static String IMAGE_URI_KEY = "imageUri";
    public String imageUriString;
    public ContextualItemAction contextualItemAction;
    public ConversationView stateController;

    public static FullImageFragment newInstance(String imageUri) {
        Bundle args = new Bundle();
        args.putString(IMAGE_URI_KEY, imageUri);

        FullImageFragment fragment = new FullImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Uses the parent fragment as callback target when it implements the expected interfaces.
    public final void resolveParentCallbacks() {
        // contextualItemAction is set only when the parent implements both interfaces; otherwise
        // it keeps its current value, and onMenuItemClick calls it directly.
        if (getParentFragment() instanceof ContextualItemAction && getParentFragment() instanceof ConversationView) {
            contextualItemAction = (ContextualItemAction) getParentFragment();
        }

        // After this branch stateController is always non-null, so onResume and onDestroy can call
        // it without a check.
        if (getParentFragment() instanceof ConversationView) {
            stateController = (ConversationView) getParentFragment();
        } else {
            stateController = new ConversationView.Default();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveParentCallbacks();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The path must be read here because onViewCreated, which runs next, logs it, checks it
        // for the menu and loads the image from it.
        if (getArguments() != null) {
            imageUriString = getArguments().getString(IMAGE_URI_KEY);
        }
        return inflater.inflate(R.layout.lpmessaging_ui_fragment_full_image, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the true reported in onResume; onPause reports nothing, so the hidden state
        // is only reported when the fragment is destroyed.
        stateController.onFullImageVisibilityChanged(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the click as handled; any other item returns false and is left to
        // other listeners.
        if (item.getItemId() == R.id.context_menu_share) {
            contextualItemAction.performAction(imageUriString, ContextualItemAction.Action.SHARE);
            return true;
        }

        if (item.getItemId() == R.id.context_menu_save) {
            contextualItemAction.saveItem(imageUriString);
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        stateController.onFullImageVisibilityChanged(true);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // A detached fragment skips all setup, so the image is never loaded and the menu is never
        // attached.
        if (getActivity() == null) {
            return;
        }

        AppLogger.INSTANCE.log(TAG, "onViewCreated: ImageUriString: " + imageUriString);

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Uses the root view's window token to close any open soft keyboard so it does not
            // cover the image.
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }

        ImageView imageView = rootView.findViewById(R.id.lpui_full_image_view);
        // Runs each time the menu opens. Share and save are shown and routed to onMenuItemClick
        // only when a path exists, and copy is then hidden.
        imageView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            getActivity().getMenuInflater().inflate(R.menu.lpmessaging_ui_item_copy_menu, menu);
            if (!TextUtils.isEmpty(imageUriString)) {
                menu.findItem(R.id.context_menu_share).setVisible(true);
                menu.findItem(R.id.context_menu_share).setOnMenuItemClickListener(this);
                menu.findItem(R.id.context_menu_save).setVisible(true);
                menu.findItem(R.id.context_menu_save).setOnMenuItemClickListener(this);
                menu.findItem(R.id.context_menu_copy).setVisible(false);
            }
        });

        // Each populated accessibility event resets the view to not clickable but long-clickable,
        // so the long press that opens the context menu stays available.
        ViewCompat.setAccessibilityDelegate(imageView, new AccessibilityDelegateCompat() {
            @Override
            public void onPopulateAccessibilityEvent(@NonNull View host, @NonNull AccessibilityEvent event) {
                super.onPopulateAccessibilityEvent(host, event);
                host.setClickable(false);
                host.setLongClickable(true);
            }
        });

        // The string is opened as a filesystem File, not parsed as a URI.
        Picasso.get()
                .load(new File(imageUriString))
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The progress bar is swapped for the image only on success; onError does
                        // nothing, so after a failure the progress bar stays visible.
                        rootView.findViewById(R.id.lpui_full_image_progress_bar).setVisibility(View.GONE);
                        rootView.findViewById(R.id.lpui_full_image_view).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }
}
