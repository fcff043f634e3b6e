/*
 * Holds typed references to the views of the price_break_down_bottom_layout resource so callers
 * reach them without repeated lookups. Callers get an instance from inflate, which inflates the
 * layout and hands the root to bind, or they call bind directly on an existing root. bind looks up
 * every required child in a fixed order, wraps the btn_ok child in its own
 * ConfirmAddressDrawerLayoutBinding, and passes everything to the constructor. A missing child
 * ends the lookup with a NullPointerException naming that ID. Several fields are second names for
 * the same view objects, so a change made through either name affects one view.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Every field is final and set once in the constructor, so an instance never changes which views
 * it points to.
 */
public final class PriceBreakDownBottomLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this, and the constructor receives the same object a second time as container.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View bottomAdderView;
  /** The same view as {@link #bottomAdderView}, under the name other screens use. */
  public final View bottomSpacer;

  @NonNull
  public final View bottomShadow;

  /**
   * A nested binding rather than a view, built from the btn_ok child so the included layout's own
   * views can be reached through it.
   */
  @NonNull
  public final ConfirmAddressDrawerLayoutBinding btnOk;

  @NonNull
  public final LinearLayout btnOkContainer;
  /** The same view as {@link #btnOkContainer}, under the name other screens use. */
  public final LinearLayout bottomContainer;

  @NonNull
  public final TextView classDescription;

  @NonNull
  public final TextView classEta;

  @NonNull
  public final ImageView classImage;

  @NonNull
  public final ImageView classLuggageImage;

  @NonNull
  public final TextView classLuggageText;

  @NonNull
  public final TextView classPricing;

  @NonNull
  public final TextView classSubfleets;

  /**
   * bind sets this from the root itself rather than from a child lookup, so it is the same object
   * as rootView.
   */
  @NonNull
  public final RelativeLayout container;
  /** The same view as {@link #container}, under the name other screens use. */
  public final RelativeLayout contentContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout fixedPriceLayout;

  @NonNull
  public final RadioButton fixedPriceRadioButton;

  @NonNull
  public final TextView fixedPriceTxt;

  @NonNull
  public final LinearLayout luggageContainer;

  @NonNull
  public final LinearLayout maxRidersContainer;

  @NonNull
  public final ImageView maxRidersImage;

  @NonNull
  public final TextView maxRidersText;

  @NonNull
  public final LinearLayout meterPriceLayout;

  @NonNull
  public final RadioButton meterPriceRadioButton;

  @NonNull
  public final TextView meterPriceTxt;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout scrollContainer;
  /** The same view as {@link #scrollContainer}, under the name other screens use. */
  public final LinearLayout scrollContent;

  @NonNull
  public final ScrollView scrollLayout;
  /** The same view as {@link #scrollLayout}, under the name other screens use. */
  public final ScrollView scrollView;

  @NonNull
  public final View separator;

  @NonNull
  public final View separatorPrice;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final TextView txtTitle;

  /** The orderflow sheet's top shadow (top_shadow), looked up in the root. */
  @NonNull
  public final View topShadow;

  @NonNull
  public final WebView webview;

  @NonNull
  public final FrameLayout webviewLayout;

  /**
   * The constructor checks nothing: it copies each argument into its field and gives each of the
   * five alias fields the same reference as the field it mirrors.
   */
  public PriceBreakDownBottomLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull View bottomAdderView, @NonNull View bottomShadow, @NonNull ConfirmAddressDrawerLayoutBinding btnOk,
      @NonNull LinearLayout btnOkContainer, @NonNull TextView classDescription,
      @NonNull TextView classEta, @NonNull ImageView classImage, @NonNull ImageView classLuggageImage,
      @NonNull TextView classLuggageText, @NonNull TextView classPricing,
      @NonNull TextView classSubfleets, @NonNull RelativeLayout container, @NonNull View divider,
      @NonNull LinearLayout fixedPriceLayout, @NonNull RadioButton fixedPriceRadioButton,
      @NonNull TextView fixedPriceTxt, @NonNull LinearLayout luggageContainer,
      @NonNull LinearLayout maxRidersContainer, @NonNull ImageView maxRidersImage,
      @NonNull TextView maxRidersText, @NonNull LinearLayout meterPriceLayout,
      @NonNull RadioButton meterPriceRadioButton, @NonNull TextView meterPriceTxt,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout scrollContainer,
      @NonNull ScrollView scrollLayout, @NonNull View separator, @NonNull View separatorPrice,
      @NonNull TextView title, @NonNull LinearLayout topLayout, @NonNull TextView txtTitle,
      @NonNull WebView webview, @NonNull FrameLayout webviewLayout) {
    this.rootView = rootView;
    this.bottomAdderView = bottomAdderView;
    // Alias assignments like this store one reference under two names; there is no separate spacer
    // view.
    this.bottomSpacer = bottomAdderView;
    this.bottomShadow = bottomShadow;
    this.btnOk = btnOk;
    this.btnOkContainer = btnOkContainer;
    this.bottomContainer = btnOkContainer;
    this.classDescription = classDescription;
    this.classEta = classEta;
    this.classImage = classImage;
    this.classLuggageImage = classLuggageImage;
    this.classLuggageText = classLuggageText;
    this.classPricing = classPricing;
    this.classSubfleets = classSubfleets;
    this.container = container;
    this.contentContainer = container;
    this.divider = divider;
    this.fixedPriceLayout = fixedPriceLayout;
    this.fixedPriceRadioButton = fixedPriceRadioButton;
    this.fixedPriceTxt = fixedPriceTxt;
    this.luggageContainer = luggageContainer;
    this.maxRidersContainer = maxRidersContainer;
    this.maxRidersImage = maxRidersImage;
    this.maxRidersText = maxRidersText;
    this.meterPriceLayout = meterPriceLayout;
    this.meterPriceRadioButton = meterPriceRadioButton;
    this.meterPriceTxt = meterPriceTxt;
    this.progressBar = progressBar;
    this.scrollContainer = scrollContainer;
    this.scrollContent = scrollContainer;
    this.scrollLayout = scrollLayout;
    this.scrollView = scrollLayout;
    this.separator = separator;
    this.separatorPrice = separatorPrice;
    this.title = title;
    this.topLayout = topLayout;
    this.txtTitle = txtTitle;
    this.webview = webview;
    this.webviewLayout = webviewLayout;
    // Unlike the other fields, top_shadow is searched here with findViewById instead of in bind,
    // so it is not part of the missing-view check; findViewById returns null when nothing in the
    // tree has that ID.
    this.topShadow = rootView.findViewById(R.id.top_shadow);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Satisfies ViewBinding by returning the same RelativeLayout held in rootView and container.
    return rootView;
  }

  @NonNull
  public static PriceBreakDownBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view, so the root's layout attributes still apply when it is attached
    // below.
    View root = inflater.inflate(R.layout.price_break_down_bottom_layout, parent, false);
    // With attachToParent true, parent must not be null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated layouts also go through bind, so they get the same missing-view check as views
    // bound directly.
    return bind(root);
  }

  @NonNull
  public static PriceBreakDownBottomLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block takes the place of nested ifs: each break jumps past the return to the
    // throw below, and id still holds the ID that was being looked up when it failed. For example,
    // if class_eta is absent, id stays R.id.class_eta and the message names that resource.
    missingId: {
      id = R.id.bottom_adder_view;
      // findChildViewById returns null when no child of rootView carries the ID, and each null
      // check that follows tests for exactly that.
      View bottomAdderView = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdderView == null) {
        break missingId;
      }

      id = R.id.bottom_shadow;
      View bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      View btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }
      // The nested binding is built as soon as btn_ok is found, so a failure inside
      // ConfirmAddressDrawerLayoutBinding.bind comes before btn_ok_container and the later IDs are
      // checked.
      ConfirmAddressDrawerLayoutBinding binding_btnOk = ConfirmAddressDrawerLayoutBinding.bind(btnOk);

      id = R.id.btn_ok_container;
      LinearLayout btnOkContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnOkContainer == null) {
        break missingId;
      }

      id = R.id.class_description;
      TextView classDescription = ViewBindings.findChildViewById(rootView, id);
      if (classDescription == null) {
        break missingId;
      }

      id = R.id.class_eta;
      TextView classEta = ViewBindings.findChildViewById(rootView, id);
      if (classEta == null) {
        break missingId;
      }

      id = R.id.class_image;
      ImageView classImage = ViewBindings.findChildViewById(rootView, id);
      if (classImage == null) {
        break missingId;
      }

      id = R.id.class_luggage_image;
      ImageView classLuggageImage = ViewBindings.findChildViewById(rootView, id);
      if (classLuggageImage == null) {
        break missingId;
      }

      id = R.id.class_luggage_text;
      TextView classLuggageText = ViewBindings.findChildViewById(rootView, id);
      if (classLuggageText == null) {
        break missingId;
      }

      id = R.id.class_pricing;
      TextView classPricing = ViewBindings.findChildViewById(rootView, id);
      if (classPricing == null) {
        break missingId;
      }

      id = R.id.class_subfleets;
      TextView classSubfleets = ViewBindings.findChildViewById(rootView, id);
      if (classSubfleets == null) {
        break missingId;
      }

      // container needs no lookup because it is the root cast to RelativeLayout. A root of another
      // type therefore throws ClassCastException at this step, after the class_subfleets check and
      // before divider.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fixed_price_layout;
      LinearLayout fixedPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (fixedPriceLayout == null) {
        break missingId;
      }

      id = R.id.fixed_price_radio_button;
      RadioButton fixedPriceRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (fixedPriceRadioButton == null) {
        break missingId;
      }

      id = R.id.fixed_price_txt;
      TextView fixedPriceTxt = ViewBindings.findChildViewById(rootView, id);
      if (fixedPriceTxt == null) {
        break missingId;
      }

      id = R.id.luggage_container;
      LinearLayout luggageContainer = ViewBindings.findChildViewById(rootView, id);
      if (luggageContainer == null) {
        break missingId;
      }

      id = R.id.max_riders_container;
      LinearLayout maxRidersContainer = ViewBindings.findChildViewById(rootView, id);
      if (maxRidersContainer == null) {
        break missingId;
      }

      id = R.id.max_riders_image;
      ImageView maxRidersImage = ViewBindings.findChildViewById(rootView, id);
      if (maxRidersImage == null) {
        break missingId;
      }

      id = R.id.max_riders_text;
      TextView maxRidersText = ViewBindings.findChildViewById(rootView, id);
      if (maxRidersText == null) {
        break missingId;
      }

      id = R.id.meter_price_layout;
      LinearLayout meterPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (meterPriceLayout == null) {
        break missingId;
      }

      id = R.id.meter_price_radio_button;
      RadioButton meterPriceRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (meterPriceRadioButton == null) {
        break missingId;
      }

      id = R.id.meter_price_txt;
      TextView meterPriceTxt = ViewBindings.findChildViewById(rootView, id);
      if (meterPriceTxt == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      LinearLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.scroll_layout;
      ScrollView scrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.separator_price;
      View separatorPrice = ViewBindings.findChildViewById(rootView, id);
      if (separatorPrice == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      id = R.id.webview_layout;
      FrameLayout webviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (webviewLayout == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The arguments must stay in the
      // constructor's parameter order, because many neighbouring parameters share a type and a
      // swap would still compile.
      return new PriceBreakDownBottomLayoutBinding((RelativeLayout) rootView, bottomAdderView,
          bottomShadow, binding_btnOk, btnOkContainer, classDescription, classEta, classImage,
          classLuggageImage, classLuggageText, classPricing, classSubfleets, container, divider,
          fixedPriceLayout, fixedPriceRadioButton, fixedPriceTxt, luggageContainer,
          maxRidersContainer, maxRidersImage, maxRidersText, meterPriceLayout, meterPriceRadioButton,
          meterPriceTxt, progressBar, scrollContainer, scrollLayout, separator, separatorPrice,
          title, topLayout, txtTitle, webview, webviewLayout);
    }
    // getResourceName gives the full package:type/entry form, for example one ending in
    // id/webview, and throws Resources.NotFoundException if the ID is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so a binding is never created while a required child is
    // missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
