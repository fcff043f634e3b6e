/*
 * Binds the ride_marketing_top_driver_layout view tree to typed fields under a RelativeLayout
 * root. The children are title, subtitle and hobby texts, an image with a close image, and a share
 * group with two share buttons and a label. inflate builds the tree and passes it to bind, which
 * resolves the children by ID one after another and returns the binding only when every lookup
 * succeeds. A failed lookup leaves the labelled block and raises a NullPointerException naming the
 * resource.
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

public final class RideMarketingTopDriverLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView topDriverBtnShareMore;

  @NonNull
  public final TextView topDriverBtnShareWhatsapp;

  @NonNull
  public final LinearLayout topDriverD;

  @NonNull
  public final LinearLayout topDriverGroupHobby;

  @NonNull
  public final ImageView topDriverImg;

  @NonNull
  public final ImageView topDriverImgClose;

  /**
   * Not a child view: bind assigns the root RelativeLayout here, so topDriverLbl and rootView
   * refer to the same object.
   */
  @NonNull
  public final RelativeLayout topDriverLbl;

  @NonNull
  public final TextView topDriverLblShare;

  @NonNull
  public final LinearLayout topDriverShareGroup;

  @NonNull
  public final TextView topDriverTxtHobby;

  @NonNull
  public final TextView topDriverTxtSubtitle;

  @NonNull
  public final TextView topDriverTxtTitle;

  /**
   * Public constructor that stores the references as given, with no checks; bind is the path that
   * first verifies every view exists.
   */
  public RideMarketingTopDriverLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView topDriverBtnShareMore, @NonNull TextView topDriverBtnShareWhatsapp,
      @NonNull LinearLayout topDriverD, @NonNull LinearLayout topDriverGroupHobby,
      @NonNull ImageView topDriverImg, @NonNull ImageView topDriverImgClose,
      @NonNull RelativeLayout topDriverLbl, @NonNull TextView topDriverLblShare,
      @NonNull LinearLayout topDriverShareGroup, @NonNull TextView topDriverTxtHobby,
      @NonNull TextView topDriverTxtSubtitle, @NonNull TextView topDriverTxtTitle) {
    this.rootView = rootView;
    this.topDriverBtnShareMore = topDriverBtnShareMore;
    this.topDriverBtnShareWhatsapp = topDriverBtnShareWhatsapp;
    this.topDriverD = topDriverD;
    this.topDriverGroupHobby = topDriverGroupHobby;
    this.topDriverImg = topDriverImg;
    this.topDriverImgClose = topDriverImgClose;
    this.topDriverLbl = topDriverLbl;
    this.topDriverLblShare = topDriverLblShare;
    this.topDriverShareGroup = topDriverShareGroup;
    this.topDriverTxtHobby = topDriverTxtHobby;
    this.topDriverTxtSubtitle = topDriverTxtSubtitle;
    this.topDriverTxtTitle = topDriverTxtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideMarketingTopDriverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so only the parent's layout params are applied; when attachToParent is
    // true the root is added with addView, otherwise it stays detached.
    View root = inflater.inflate(R.layout.ride_marketing_top_driver_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideMarketingTopDriverLayoutBinding bind(@NonNull View rootView) {
    // Records the ID being resolved; the code after the block reads it to name the missing view.
    int id;
    missingId: {
      // Eleven IDs are looked up in this fixed order; the first null ends the block, so later
      // views are never searched.
      id = R.id.top_driver_btn_share_more;
      TextView topDriverBtnShareMore = ViewBindings.findChildViewById(rootView, id);
      if (topDriverBtnShareMore == null) {
        break missingId;
      }

      id = R.id.top_driver_btn_share_whatsapp;
      TextView topDriverBtnShareWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (topDriverBtnShareWhatsapp == null) {
        break missingId;
      }

      id = R.id.top_driver_d;
      LinearLayout topDriverD = ViewBindings.findChildViewById(rootView, id);
      if (topDriverD == null) {
        break missingId;
      }

      id = R.id.top_driver_group_hobby;
      LinearLayout topDriverGroupHobby = ViewBindings.findChildViewById(rootView, id);
      if (topDriverGroupHobby == null) {
        break missingId;
      }

      id = R.id.top_driver_img;
      ImageView topDriverImg = ViewBindings.findChildViewById(rootView, id);
      if (topDriverImg == null) {
        break missingId;
      }

      id = R.id.top_driver_img_close;
      ImageView topDriverImgClose = ViewBindings.findChildViewById(rootView, id);
      if (topDriverImgClose == null) {
        break missingId;
      }

      // This root cast sits between lookups but leaves id unchanged; it cannot break out, and a
      // root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout topDriverLbl = (RelativeLayout) rootView;

      id = R.id.top_driver_lbl_share;
      TextView topDriverLblShare = ViewBindings.findChildViewById(rootView, id);
      if (topDriverLblShare == null) {
        break missingId;
      }

      id = R.id.top_driver_share_group;
      LinearLayout topDriverShareGroup = ViewBindings.findChildViewById(rootView, id);
      if (topDriverShareGroup == null) {
        break missingId;
      }

      id = R.id.top_driver_txt_hobby;
      TextView topDriverTxtHobby = ViewBindings.findChildViewById(rootView, id);
      if (topDriverTxtHobby == null) {
        break missingId;
      }

      id = R.id.top_driver_txt_subtitle;
      TextView topDriverTxtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (topDriverTxtSubtitle == null) {
        break missingId;
      }

      // Last lookup: if only top_driver_txt_title is absent, every other view has been found and
      // the error names top_driver_txt_title.
      id = R.id.top_driver_txt_title;
      TextView topDriverTxtTitle = ViewBindings.findChildViewById(rootView, id);
      if (topDriverTxtTitle == null) {
        break missingId;
      }

      return new RideMarketingTopDriverLayoutBinding((RelativeLayout) rootView,
          topDriverBtnShareMore, topDriverBtnShareWhatsapp, topDriverD, topDriverGroupHobby,
          topDriverImg, topDriverImgClose, topDriverLbl, topDriverLblShare, topDriverShareGroup,
          topDriverTxtHobby, topDriverTxtSubtitle, topDriverTxtTitle);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
