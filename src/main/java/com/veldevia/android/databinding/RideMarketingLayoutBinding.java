/*
 * Binds the ride_marketing_layout tree to typed public fields: a FrameLayout root holding two
 * parallel groups of views, with ids beginning top_driver_ and vip_. inflate creates the tree
 * without attaching it, optionally adds it to the parent, then calls bind. bind casts the root and
 * looks up 22 children in a fixed order inside a labeled block. The first lookup that returns null
 * breaks out of the block with that child's id still in id. The code after the block turns that id
 * into a resource name and throws, so a binding is returned only when every child was found.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class RideMarketingLayoutBinding implements ViewBinding {
  /**
   * The FrameLayout returned by getRoot. bind fills both it and rootLayout from the same cast
   * root.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same object as rootView, set from the same cast in bind.
   */
  @NonNull
  public final FrameLayout rootLayout;

  /**
   * Every child field is filled from a findChildViewById lookup in bind, which refuses to build
   * the binding if any lookup is null. So all 22 are non-null on a binding obtained through bind
   * or inflate.
   */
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

  @NonNull
  public final RelativeLayout topDriverLayout;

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

  @NonNull
  public final AutoResizeTextView vipTxtTitle;

  @NonNull
  public final RelativeLayout vipUpgradeLayout;

  public RideMarketingLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout rootLayout,
      @NonNull TextView topDriverBtnShareMore, @NonNull TextView topDriverBtnShareWhatsapp,
      @NonNull LinearLayout topDriverD, @NonNull LinearLayout topDriverGroupHobby,
      @NonNull ImageView topDriverImg, @NonNull ImageView topDriverImgClose,
      @NonNull RelativeLayout topDriverLayout, @NonNull TextView topDriverLblShare,
      @NonNull LinearLayout topDriverShareGroup, @NonNull TextView topDriverTxtHobby,
      @NonNull TextView topDriverTxtSubtitle, @NonNull TextView topDriverTxtTitle,
      @NonNull TextView vipBtnShareMore, @NonNull TextView vipBtnShareWhatsapp,
      @NonNull LinearLayout vipD, @NonNull ImageView vipImg, @NonNull ImageView vipImgClose,
      @NonNull TextView vipLblShare, @NonNull LinearLayout vipShareGroup,
      @NonNull TextView vipTxtSubtitle, @NonNull AutoResizeTextView vipTxtTitle,
      @NonNull RelativeLayout vipUpgradeLayout) {
    // Assigns the references as given, with no null checks. bind is the path that proves each one
    // was found.
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.topDriverBtnShareMore = topDriverBtnShareMore;
    this.topDriverBtnShareWhatsapp = topDriverBtnShareWhatsapp;
    this.topDriverD = topDriverD;
    this.topDriverGroupHobby = topDriverGroupHobby;
    this.topDriverImg = topDriverImg;
    this.topDriverImgClose = topDriverImgClose;
    this.topDriverLayout = topDriverLayout;
    this.topDriverLblShare = topDriverLblShare;
    this.topDriverShareGroup = topDriverShareGroup;
    this.topDriverTxtHobby = topDriverTxtHobby;
    this.topDriverTxtSubtitle = topDriverTxtSubtitle;
    this.topDriverTxtTitle = topDriverTxtTitle;
    this.vipBtnShareMore = vipBtnShareMore;
    this.vipBtnShareWhatsapp = vipBtnShareWhatsapp;
    this.vipD = vipD;
    this.vipImg = vipImg;
    this.vipImgClose = vipImgClose;
    this.vipLblShare = vipLblShare;
    this.vipShareGroup = vipShareGroup;
    this.vipTxtSubtitle = vipTxtSubtitle;
    this.vipTxtTitle = vipTxtTitle;
    this.vipUpgradeLayout = vipUpgradeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideMarketingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself rather than parent,
    // which is what bind needs. A non-null parent still lets the inflater create the root's layout
    // params.
    View root = inflater.inflate(R.layout.ride_marketing_layout, parent, false);
    // parent must be non-null here, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideMarketingLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // A break skips the return statement, so control reaches the lines after the block only when a
    // lookup failed.
    missingId: {
      // The cast happens before any lookup, so a root that isn't a FrameLayout throws
      // ClassCastException rather than the missing-view exception.
      FrameLayout rootLayout = (FrameLayout) rootView;

      // id must be set before each lookup, because it is the value reported if that lookup fails.
      // The fixed order decides which id is named when several are missing. For example, with both
      // top_driver_txt_title (12th) and vip_img (16th) absent, the message names
      // top_driver_txt_title, and vip_img is never looked up.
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

      id = R.id.top_driver_layout;
      RelativeLayout topDriverLayout = ViewBindings.findChildViewById(rootView, id);
      if (topDriverLayout == null) {
        break missingId;
      }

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

      id = R.id.top_driver_txt_title;
      TextView topDriverTxtTitle = ViewBindings.findChildViewById(rootView, id);
      if (topDriverTxtTitle == null) {
        break missingId;
      }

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

      id = R.id.vip_txt_title;
      // findChildViewById is generic, so the declared type AutoResizeTextView sets the cast. A
      // view with this id but of another class throws ClassCastException here instead of being
      // reported as missing.
      AutoResizeTextView vipTxtTitle = ViewBindings.findChildViewById(rootView, id);
      if (vipTxtTitle == null) {
        break missingId;
      }

      id = R.id.vip_upgrade_layout;
      RelativeLayout vipUpgradeLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipUpgradeLayout == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeed. The root is cast again, giving the same object
      // already stored as rootLayout.
      return new RideMarketingLayoutBinding((FrameLayout) rootView, rootLayout,
          topDriverBtnShareMore, topDriverBtnShareWhatsapp, topDriverD, topDriverGroupHobby,
          topDriverImg, topDriverImgClose, topDriverLayout, topDriverLblShare, topDriverShareGroup,
          topDriverTxtHobby, topDriverTxtSubtitle, topDriverTxtTitle, vipBtnShareMore,
          vipBtnShareWhatsapp, vipD, vipImg, vipImgClose, vipLblShare, vipShareGroup,
          vipTxtSubtitle, vipTxtTitle, vipUpgradeLayout);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/entry
    // name for the message, and itself throws Resources.NotFoundException if the id is unknown to
    // the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals the missing view; no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
