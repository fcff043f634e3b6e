package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The old pickup screen's promotion spinner (action bar): each item's title in the closed layout
 * and in the drop-down layout, the selected item marked selected in the drop-down. The title goes
 * into the layout's root when that is a TextView, else into its android.R.id.text1.
 */
public class PromoSpinnerAdapter extends ArrayAdapter<PromoItem> {

    private final int layoutRes;
    private final int dropDownRes;
    private int selectedIndex;

    public PromoSpinnerAdapter(Context context, int layoutRes, int dropDownRes, ArrayList<PromoItem> items, int selectedIndex) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
        this.dropDownRes = dropDownRes;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, layoutRes);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = bind(position, convertView, parent, dropDownRes);
        view.setSelected(position == selectedIndex);
        return view;
    }

    private View bind(int position, View convertView, ViewGroup parent, int res) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(res, parent, false);
        TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
        if (text != null) {
            text.setText(String.valueOf(getItem(position)));
        }
        return view;
    }
}
