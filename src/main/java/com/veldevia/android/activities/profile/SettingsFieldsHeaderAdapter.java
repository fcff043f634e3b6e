/*
 * Supplies the section headers for the settings list. Each row's header id is its field's type,
 * and each id maps to one of four fixed labels drawn into the history_header layout. The field
 * list is read on every call, so it must stay ordered by type for the rows of one type to sit
 * under a single header.
 */
package com.veldevia.android.activities.profile;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.veldevia.android.R;
import com.veldevia.android.model.settings_fields.SettingsField;

import java.util.List;

/**
 * Sticky headers of the dynamic settings list: one group per field type (1 display languages,
 * 2 address languages, 3 countries, 4 employee features), in the order the activity builds them.
 */
public class SettingsFieldsHeaderAdapter implements StickyHeadersAdapter<SettingsFieldsHeaderAdapter.HeaderViewHolder> {

    private final List<SettingsField> mFields;
    private final LayoutInflater mInflater;

    public SettingsFieldsHeaderAdapter(Context context, List<SettingsField> fields) {
        mInflater = LayoutInflater.from(context);
        // The list is stored by reference, so later changes to the caller's list show up in the
        // headers.
        mFields = fields;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView header;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.label);
        }
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HeaderViewHolder(mInflater.inflate(R.layout.history_header, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder viewHolder, int position) {
        int text;
        // The long id is narrowed to int for the switch. Types 1 to 3 each get their own label,
        // while 4 and any other value fall through to the features label.
        switch ((int) getHeaderId(position)) {
            case 1:
                text = R.string.settings_header_display_language;
                break;
            case 2:
                text = R.string.settings_header_address_language;
                break;
            case 3:
                text = R.string.settings_header_country;
                break;
            default:
                text = R.string.settings_header_features;
                break;
        }
        viewHolder.header.setText(text);
    }

    @Override
    public long getHeaderId(int position) {
        // The field type is the grouping key, widened to long. The position must lie within the
        // list, or get throws.
        return mFields.get(position).getType();
    }
}
