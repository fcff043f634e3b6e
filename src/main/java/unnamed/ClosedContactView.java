package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.R;

/**
 * A collapsed contact row of the legacy invite list (ContactListAdapter): picture, name and one
 * check mark telling whether any of the contact's numbers is selected.
 */
public class ClosedContactView extends LinearLayout {

    private final ImageView image;
    private final TextView label;
    private final View checkMark;
    private final View expandedGroup;

    /** The row is the same in single selection: there is no other mark for it. */
    public ClosedContactView(Context context, boolean singleSelection) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.contact_item, this, true);
        image = findViewById(R.id.image);
        label = findViewById(R.id.contact_name);
        checkMark = findViewById(R.id.invite_contact_check_mark);
        expandedGroup = findViewById(R.id.invite_contact_expanded_group);
    }

    public void setLabel(CharSequence text) {
        label.setText(text);
    }

    public void setChecked(boolean checked) {
        ((Checkable) checkMark).setChecked(checked);
    }

    public ImageView getImageView() {
        return image;
    }

    /** Whether the contact's numbers are shown under the row (never for a collapsed row). */
    public boolean isExpanded() {
        return expandedGroup.getVisibility() == VISIBLE;
    }
}
