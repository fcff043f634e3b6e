/*
 * Turns the activity's SettingsField list into rows, picking a view holder by each field's type
 * number and routing taps back to a SettingsClickListener. Each bound row carries its position in
 * its view tag, and one shared click listener turns that tag back into a field. The list is kept
 * by reference, so the caller changes checked states in place and calls notifyItemChanged to have
 * rows rebound.
 */
package com.veldevia.android.activities.profile;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.CheckableImageView;
import com.veldevia.android.model.settings_fields.CountryField;
import com.veldevia.android.model.settings_fields.SettingsField;

import java.util.List;
import java.util.Locale;

public class DynamicSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<SettingsField> mFields;
    private SettingsFieldsHeaderAdapter mHeaderAdapter;
    private SettingsClickListener mListener;
    /**
     * One listener instance is shared by every row; the row's tag tells it which field was tapped.
     */
    private View.OnClickListener mSettingsClickListener;

    public interface SettingsClickListener{
        void onSettingsClicked(SettingsField settingsField);
    }

    public DynamicSettingsAdapter(Context context, List<SettingsField> settingsList, SettingsClickListener listener){
        mContext = context;
        mFields = settingsList;
        mInflater = LayoutInflater.from(context);
        // The header adapter is built over the same list, for the sticky-headers decoration.
        mHeaderAdapter = new SettingsFieldsHeaderAdapter(context, settingsList);
        mListener = listener;
        mSettingsClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The tag is the position set in onBindViewHolder, so the field looked up is the
                // one last bound into this row.
                mListener.onSettingsClicked(mFields.get((Integer)v.getTag()));
            }
        };

    }

    public SettingsFieldsHeaderAdapter getHeaderAdapter(){
        return mHeaderAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // View type equals the field type: 1 and 2 are languages, 3 countries, 4 the feature
        // toggle.
        return mFields.get(position).getType();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which stays stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types 1, 2 and 4 share SimpleRowViewHolder, which hides the flag; type 3 uses
        // CountryViewHolder on the same layout; any other type leaves the holder null.
        switch (viewType) {
            case 2:
            case 1:
            case 4:
                View localeView = mInflater.inflate(R.layout.setting_popup_item, parent, false);
                holder =  new SimpleRowViewHolder(localeView);
                break;
            case 3:
                View countryView = mInflater.inflate(R.layout.setting_popup_item, parent, false);
                holder =  new CountryViewHolder(countryView);
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingsField settingsField = mFields.get(position);

        switch (holder.getItemViewType()) {
            case 2:
            case 1:
            case 4:
                ((SimpleRowViewHolder)holder).text.setText(settingsField.getLabel());
                ((SimpleRowViewHolder)holder).checkbox.setChecked(settingsField.isChecked());
                // The tag is reset on every bind, so a recycled view always reports its current
                // position.
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(mSettingsClickListener);
                break;
            case 3:
                ((CountryViewHolder)holder).text.setText(settingsField.getLabel());
                ((CountryViewHolder)holder).checkbox.setChecked(settingsField.isChecked());
                // The flag drawable is found by name: country code "GB" resolves
                // drawable/ic_flag_gb in this package; Locale.ROOT keeps lowercasing independent
                // of the device locale.
                int imageResource = mContext.getResources().getIdentifier(String.format("drawable/ic_flag_%s",
                        ((CountryField) settingsField).getCountryCode().toLowerCase(Locale.ROOT)), null, mContext.getPackageName());
                ((CountryViewHolder)holder).flag.setImageResource(imageResource);
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(mSettingsClickListener);
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mFields.size();
    }

    private static class SimpleRowViewHolder extends RecyclerView.ViewHolder {

        public TextView text;
        public CheckableImageView checkbox;
        public SimpleRowViewHolder(View itemView) {
            super(itemView);
            // The shared layout includes a flag image, which plain rows hide.
            itemView.findViewById(R.id.img_country).setVisibility(View.GONE);
            text = (TextView)itemView.findViewById(R.id.lbl_name);
            checkbox = (CheckableImageView) itemView.findViewById(R.id.img_selected);
        }
    }

    private static class CountryViewHolder extends RecyclerView.ViewHolder {

        public ImageView flag;
        public TextView text;
        public CheckableImageView checkbox;
        public CountryViewHolder(View itemView) {
            super(itemView);
            flag = (ImageView)itemView.findViewById(R.id.img_country);
            text = (TextView)itemView.findViewById(R.id.lbl_name);
            checkbox = (CheckableImageView) itemView.findViewById(R.id.img_selected);
        }
    }
}
