/*
 * Fixed two-row list of picture sources: row 0 is take photo and row 1 is choose from library.
 * Each row gets a label, an icon and a click handler that calls the matching PictureSourceListener
 * method. All rows share one layout and one view type, and the row's position decides its content.
 */
package com.veldevia.android.legacy.fragments.UserPRofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;

public class ProfilePictureListSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * These values are row positions; onBindViewHolder compares them with position, not with a view
   * type.
   */
  private interface PhoneInfoItemViewType {
    int TAKE_PHOTO = 0;
    int CHOOSE_FROM_LIBRARY = 1;
  }

  public interface PictureSourceListener {
    void onTakePhotoClicked();
    void onChooseFromLibraryClicked();

    /** The host is sent to the system settings (its sheet closes the keyboard first); nothing by default. */
    default void openSystemSettings() {
    }
  }

  /**
   * Shared by both rows and set once in the constructor; the click handlers call it directly.
   */
  public PictureSourceListener listener;
  public ProfilePictureListSheetAdapter(PictureSourceListener listener) {

    this.listener = listener;
  }

  public static class ItemViewHolder extends RecyclerView.ViewHolder {

    public TextView label;
    public ImageView icon;

    public ItemViewHolder(View view) {
      super(view);
      label = (TextView) view.findViewById(R.id.textTemplate);
      icon = (ImageView) view.findViewById(R.id.imageTemplate);
    }
  }

  @Override
  public int getItemCount() {
    // Must match the two position constants; a third row would match no case and keep the layout's
    // default text and icon.
    return 2;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ItemViewHolder(LayoutInflater.from(parent.getContext())
      .inflate(R.layout.new_picture_type_list_item, parent, false));
  }

  private void onBindType(final ItemViewHolder holder) {
    final Context context = holder.itemView.getContext();
    holder.label.setText(
      context.getString(R.string.profile_take_photo_btn));
    holder.icon.setImageResource(R.drawable.camera_icon);
    // The listener is set again on every bind because holders are recycled between positions.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onTakePhotoClicked();
      }
    });
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The boxed position is stored as the tag; nothing in this adapter reads it back.
    holder.itemView.setTag(Integer.valueOf(position));
    switch (position) {
      case PhoneInfoItemViewType.TAKE_PHOTO:
        onBindType((ItemViewHolder) holder);
        break;
      case PhoneInfoItemViewType.CHOOSE_FROM_LIBRARY:
        onBindMobilePhone((ItemViewHolder) holder);
        break;
    }
  }

  private void onBindMobilePhone(final ItemViewHolder holder) {
    final Context context = holder.itemView.getContext();
    holder.label.setText(context.getString(R.string.profile_choose_from_library_btn));
    holder.icon.setImageResource(R.drawable.gallery);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onChooseFromLibraryClicked();
      }
    });
  }

}
