package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.SelectableItem;

import java.util.List;

/**
 * An expanded contact row of the legacy invite list (ContactListAdapter): picture and name (the
 * info group, which closes the row) and one checkable row per phone number or e-mail.
 */
public class OpenedContactView extends LinearLayout {

    private final ImageView image;
    private final TextView label;
    private final View infoGroup;
    private final ViewGroup expandedGroup;

    public OpenedContactView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.contact_item, this, true);
        image = findViewById(R.id.image);
        label = findViewById(R.id.contact_name);
        infoGroup = (View) label.getParent();
        findViewById(R.id.invite_contact_check_mark).setVisibility(GONE);
        expandedGroup = findViewById(R.id.invite_contact_expanded_group);
        expandedGroup.setVisibility(VISIBLE);
    }

    public View getInfoGroup() {
        return infoGroup;
    }

    public void setLabel(CharSequence text) {
        label.setText(text);
    }

    public ImageView getImageView() {
        return image;
    }

    /**
     * One row per item, rebuilt on every bind (a recycled view may hold another contact's rows);
     * each row is tagged with its item, which learns the list position of its contact.
     */
    public void bindItems(List<SelectableItem> items, View.OnClickListener clickListener, int position) {
        expandedGroup.removeAllViews();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (SelectableItem item : items) {
            item.setParentPosition(position);
            View row = inflater.inflate(R.layout.invite_contact_phone_item, expandedGroup, false);
            TextView value = row.findViewById(R.id.contact_number);
            value.setText(item.getValue());
            ((Checkable) value).setChecked(item.isSelected());
            ((Checkable) row.findViewById(R.id.invite_contact_check_mark)).setChecked(item.isSelected());
            row.setTag(item);
            row.setOnClickListener(clickListener);
            expandedGroup.addView(row);
        }
    }
}
