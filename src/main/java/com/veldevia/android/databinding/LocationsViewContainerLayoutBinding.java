package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location.extra.LocationsView;

/**
 * Binding class for {@code R.layout.locations_view_container_layout}.
 *
 * <p><b>Threading:</b> Inflation and view lookup must happen on the main thread
 * ({@code View} hierarchy must be created/touched on the UI thread).</p>
 */
public final class LocationsViewContainerLayoutBinding implements ViewBinding {

  /** Root view inflated from {@code locations_view_container_layout.xml}. */
  public final @NonNull FrameLayout root;

  /** The {@link LocationsView} of this layout. */
  public final @NonNull LocationsView locationsView;

  public LocationsViewContainerLayoutBinding(@NonNull FrameLayout root,
      @NonNull LocationsView locationsView) {
    this.root = root;
    this.locationsView = locationsView;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return root;
  }

  /**
   * Inflates the layout into this binding.
   *
   * <p><b>Thread:</b> Must be called on the main thread (UI).</p>
   *
   * @param inflater Layout inflater.
   * @param parent Optional parent view group (may be {@code null}).
   * @param attachToRoot Whether to attach the inflated root to {@code parent}.
   */
  @NonNull
  public static LocationsViewContainerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflated detached so the returned view is the layout root, not parent; parent still provides
    // layout params.
    View root = inflater.inflate(R.layout.locations_view_container_layout, parent, false);
    if (attachToRoot) {
      // Only when attachToRoot is true; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already-inflated root view into this binding.
   *
   * <p><b>Threading:</b> Must be called on the main thread (UI).</p>
   *
   * @param rootView Root view of {@code locations_view_container_layout.xml}.
   */
  @NonNull
  public static LocationsViewContainerLayoutBinding bind(@NonNull View rootView) {
    // Only the single child is required; the root itself is not looked up by id.
    int id = R.id.locationsView;

    // A view of another class under this id fails with ClassCastException here rather than the
    // missing-view message.
    @Nullable LocationsView locationsView = ViewBindings.findChildViewById(rootView, id);

    if (locationsView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException when the root is not a FrameLayout; it runs only after
    // locationsView is found.
    return new LocationsViewContainerLayoutBinding((FrameLayout) rootView, locationsView);
  }
}
