/*
 * Binds the ride_marketing_vip_layout view tree to typed fields under a RelativeLayout root. The
 * children are an auto-resizing title, a subtitle, an image with a close image, and a share group
 * with two share buttons and a label. inflate builds the tree from XML and passes it to bind,
 * which finds nine children by ID in order and returns a binding only if all exist. The first
 * missing child ends the search, and its resource name goes into a NullPointerException.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AutoResizeTextView;

public final class RideMarketingVipLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView vipBtnShareMore;

  @NonNull
  public final TextView vipBtnShareWhatsapp;

  @NonNull
  public final LinearLayout vipD;

  @NonNull
  public final ImageView vipImg;

  @NonNull
  public final ImageView vipImgClose;

  @NonNull
  public final TextView vipLblShare;

  @NonNull
  public final LinearLayout vipShareGroup;

  @NonNull
  public final TextView vipTxtSubtitle;

  /**
   * Typed as AutoResizeTextView, so the view at vip_txt_title must be that class or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AutoResizeTextView vipTxtTitle;

  /**
   * Same object as rootView; bind assigns the cast root to both fields.
   */
  @NonNull
  public final RelativeLayout vipVip;

  public RideMarketingVipLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView vipBtnShareMore, @NonNull TextView vipBtnShareWhatsapp,
      @NonNull LinearLayout vipD, @NonNull ImageView vipImg, @NonNull ImageView vipImgClose,
      @NonNull TextView vipLblShare, @NonNull LinearLayout vipShareGroup,
      @NonNull TextView vipTxtSubtitle, @NonNull AutoResizeTextView vipTxtTitle,
      @NonNull RelativeLayout vipVip) {
    this.rootView = rootView;
    this.vipBtnShareMore = vipBtnShareMore;
    this.vipBtnShareWhatsapp = vipBtnShareWhatsapp;
    this.vipD = vipD;
    this.vipImg = vipImg;
    this.vipImgClose = vipImgClose;
    this.vipLblShare = vipLblShare;
    this.vipShareGroup = vipShareGroup;
    this.vipTxtSubtitle = vipTxtSubtitle;
    this.vipTxtTitle = vipTxtTitle;
    this.vipVip = vipVip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideMarketingVipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets the parent supply layout params; the root is attached only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.ride_marketing_vip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideMarketingVipLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID currently being resolved and stays set when a lookup breaks out, so the code
    // after the block can report it.
    int id;
    missingId: {
      id = R.id.vip_btn_share_more;
      TextView vipBtnShareMore = ViewBindings.findChildViewById(rootView, id);
      if (vipBtnShareMore == null) {
        break missingId;
      }

      id = R.id.vip_btn_share_whatsapp;
      TextView vipBtnShareWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (vipBtnShareWhatsapp == null) {
        break missingId;
      }

      id = R.id.vip_d;
      LinearLayout vipD = ViewBindings.findChildViewById(rootView, id);
      if (vipD == null) {
        break missingId;
      }

      id = R.id.vip_img;
      ImageView vipImg = ViewBindings.findChildViewById(rootView, id);
      if (vipImg == null) {
        break missingId;
      }

      id = R.id.vip_img_close;
      ImageView vipImgClose = ViewBindings.findChildViewById(rootView, id);
      if (vipImgClose == null) {
        break missingId;
      }

      id = R.id.vip_lbl_share;
      TextView vipLblShare = ViewBindings.findChildViewById(rootView, id);
      if (vipLblShare == null) {
        break missingId;
      }

      id = R.id.vip_share_group;
      LinearLayout vipShareGroup = ViewBindings.findChildViewById(rootView, id);
      if (vipShareGroup == null) {
        break missingId;
      }

      id = R.id.vip_txt_subtitle;
      TextView vipTxtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (vipTxtSubtitle == null) {
        break missingId;
      }

      // Final lookup; e.g. if every earlier view is present and vip_txt_title is not, id equals
      // R.id.vip_txt_title when the block exits and that name is reported.
      id = R.id.vip_txt_title;
      AutoResizeTextView vipTxtTitle = ViewBindings.findChildViewById(rootView, id);
      if (vipTxtTitle == null) {
        break missingId;
      }

      // Taken from the root instead of looked up, so it never triggers the missing-ID path; a root
      // of another type throws ClassCastException.
      RelativeLayout vipVip = (RelativeLayout) rootView;

      return new RideMarketingVipLayoutBinding((RelativeLayout) rootView, vipBtnShareMore,
          vipBtnShareWhatsapp, vipD, vipImg, vipImgClose, vipLblShare, vipShareGroup, vipTxtSubtitle,
          vipTxtTitle, vipVip);
    }
    // Only reached via break, since the block otherwise returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
