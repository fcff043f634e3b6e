/*
 * Builds a read-only business account details screen entirely in code, with no layout file. A
 * ScrollView holds one vertical LinearLayout, and addDetailRows fills it with rows and dividers in
 * a fixed order from the current user's company in Settings. createRow stacks a title, value and
 * optional note, mirroring margins and gravity for right-to-left. createActionRow wraps such a row
 * with a call button and adds a vertical divider after the first layout. The activity registers
 * with SessionManager in onCreateActivity and unregisters in initViews.
 */
package com.veldevia.android.activities.profile;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.settings.Settings;

import java.util.Date;

import unnamed.BaseActivity;
import unnamed.CurrencyUtils;
import unnamed.DateFormatter;
import unnamed.NetworkUtils;
import unnamed.SessionManager;
import com.veldevia.android.utils.ViewIdGenerator;

/**
 * Business Account screen shows the business account details of the current user.
 * <p/>
 * There are three different types of view:
 * <p/>
 * Set of information rows
 * This is the main content of screen. Each row contains information about the business account
 * (name, administrator details, etc).
 * <p/>
 * Action rows. Each consists of label, value and a button for calling the given phone number.
 * <p/>
 * Dividers that separate the rows.
 */

public class BusinessAccountActivity extends BaseActivity {

    /**
     * Created in onCreateActivity before addDetailRows runs, which needs it to exist.
     */
    private LinearLayout rowsContainer;


    @Override
    public void initViews() {
        // Undoes the register call made in onCreateActivity.
        SessionManager.getInstance().unregister(this);
    }

    @Override
    protected void onCreateActivity(Bundle b) {
        ScrollView scrollView = new ScrollView(this);
        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        scrollView.setBackgroundColor(getResources().getColor(R.color.guid_c2));
        // Padding is 5dp at the top and 20dp at the bottom. applyDimension converts dp to pixels,
        // so at density 2.0 that is 10px and 40px, with the int cast truncating fractions.
        scrollView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        scrollView.setLayoutParams(scrollViewParams);

        rowsContainer = new LinearLayout(this);
        LinearLayout.LayoutParams rowsContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowsContainer.setLayoutParams(rowsContainerParams);
        rowsContainer.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        rowsContainer.setPadding(padding, padding, padding, padding);
        rowsContainer.setBackgroundColor(getResources().getColor(R.color.guid_c2));


        // A ScrollView takes a single direct child, so every row goes into rowsContainer.
        scrollView.addView(rowsContainer);

        setContentView(scrollView);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.BusinessAccount_title);
        SessionManager.getInstance().register(this);
        // Rows are built once here. Later changes to the user's company data are not reflected
        // until the activity is recreated.
        addDetailRows();
    }

    /**
     * Business account details rows
     */
    private void addDetailRows() {
        // Role and travel hours share one divider. These two flags decide whether it is added and
        // whether it gets a top margin.
        boolean shouldAddDivider = false;
        boolean dividerHasMargins = false;

        // User and company must be non-null. Only their fields are checked.
        if (Settings.getInstance().getUser().getCompany().getName() != null) {
            rowsContainer.addView(createRow(getResources().getString(R.string.BusinessAccount_CompanyName),
                    Settings.getInstance().getUser().getCompany().getName(), null, true));
            rowsContainer.addView(createPlainDivider());
        }

        // The contact row appears if either the name or the phone exists. A missing phone yields a
        // row without a call button.
        if (Settings.getInstance().getUser().getCompany().getCompanyContact() != null && (Settings.getInstance().getUser().getCompany().getCompanyContact().getName() != null ||
                Settings.getInstance().getUser().getCompany().getCompanyContact().getPhone() != null)) {
            rowsContainer.addView(createActionRow(getResources().getString(R.string.BusinessAccount_CompanyContact),
                    Settings.getInstance().getUser().getCompany().getCompanyContact().getName(),
                    Settings.getInstance().getUser().getCompany().getCompanyContact().getPhone()));
            rowsContainer.addView(createPlainDivider());
        }

        if (Settings.getInstance().getUser().getCompany().getCompanyAdministrator() != null) {
            // Trace of the name: first "A" and last "B" give "A B". A null or empty first name
            // with last "B" gives "B". Both null give null, and the row then shows only its title.
            String administratorName = null;
            if (Settings.getInstance().getUser().getCompany().getCompanyAdministrator().getFirstName() != null)
                administratorName = Settings.getInstance().getUser().getCompany().getCompanyAdministrator().getFirstName();
            // Without braces, the else binds to the inner if. The whole if/else runs only when the
            // last name is non-null.
            if (Settings.getInstance().getUser().getCompany().getCompanyAdministrator().getLastName() != null)
                if (!TextUtils.isEmpty(administratorName)) {
                    administratorName += " " + Settings.getInstance().getUser().getCompany().getCompanyAdministrator().getLastName();
                } else
                    administratorName = Settings.getInstance().getUser().getCompany().getCompanyAdministrator().getLastName();

            rowsContainer.addView(createActionRow(getResources().getString(R.string.BusinessAccount_Administrator),
                    administratorName, Settings.getInstance().getUser().getCompany().getCompanyAdministrator().getPhone()));
            rowsContainer.addView(createPlainDivider());
        }

        // The department row is always added, with "-" when the value is null or empty.
        if (!TextUtils.isEmpty(Settings.getInstance().getUser().getCompany().getDepartment())) {
            rowsContainer.addView(createRow(getResources().getString(R.string.BusinessAccount_Department), Settings.getInstance().getUser().getCompany().getDepartment(), null, true));
            rowsContainer.addView(createPlainDivider());
        } else {
            rowsContainer.addView(createRow(getResources().getString(R.string.BusinessAccount_Department), "-", null, true));
            rowsContainer.addView(createPlainDivider());
        }

        // The role row has no bottom margin, and its divider is deferred until after the travel
        // hours check.
        if (Settings.getInstance().getUser().getCompany().getCompanyRole() != null && Settings.getInstance().getUser().getCompany().getCompanyRole().getName() != null) {
            rowsContainer.addView(createRow(getResources().getString(R.string.BusinessAccount_Role), Settings.getInstance().getUser().getCompany().getCompanyRole().getName(), null, false));
            shouldAddDivider = true;
            // the role row has no bottom margin, so the divider needs one
            dividerHasMargins = true;
        }

        // Travel hours brings its own bottom margin, so the shared divider goes back to none. With
        // role only, the divider gets a 15dp top margin. With hours, present or not role, it gets
        // a plain divider. With neither, there is no divider.
        if (Settings.getInstance().getUser().getCompany().getAllowedRidingHours() != null) {
            rowsContainer.addView(createRow(getResources().getString(R.string.BusinessAccount_TravelHours), Settings.getInstance().getUser().getCompany().getAllowedRidingHours(), null, true));
            shouldAddDivider = true;
            dividerHasMargins = false;
        }
        if (shouldAddDivider) {
            rowsContainer.addView(createDivider(dividerHasMargins));

        }

        // getExpiryDate is passed to Date(long), which reads it as milliseconds since the epoch,
        // then formatted day/month/year.
        if (Settings.getInstance().getUser().getCompany().showExpiryDate()) {
            rowsContainer.addView(createRow(getResources().getString(R.string.BusinessAccount_ExpiryDate), DateFormatter.format(new Date(Settings.getInstance().getUser().getCompany().getExpiryDate()), "dd/MM/yyyy"), null, true));
            rowsContainer.addView(createPlainDivider());
        }
    }

    /**
     * @param title        text representation of row description
     * @param value        text representation of row value
     * @param note         text representation of additional note
     * @param hasMarginBtm on true case set margin to bottom side of row
     * @return linear layout view that describe one row of BusinessAccountActivity screen
     */
    private LinearLayout createRow(String title, String value, String note, boolean hasMarginBtm) {
        LinearLayout row = new LinearLayout(this);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are 15dp on the start side and top, plus a bottom margin only when hasMarginBtm.
        // For right-to-left, the side margin and gravity switch to the right.
        int defaultMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        if (CurrencyUtils.isRightToLeft()) {
            row.setGravity(Gravity.RIGHT);
            rowParams.setMargins(0, defaultMargin, defaultMargin, hasMarginBtm ? defaultMargin : 0);
        } else {
            row.setGravity(Gravity.LEFT);
            rowParams.setMargins(defaultMargin, defaultMargin, 0, hasMarginBtm ? defaultMargin : 0);
        }

        row.setLayoutParams(rowParams);
        row.setOrientation(LinearLayout.VERTICAL);

        // This one LayoutParams object is shared by all text views in the row. Margin changes to
        // it apply to every view using it.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView rowTitle = new TextView(this);
        rowTitle.setText(title);
        rowTitle.setTextColor(getResources().getColor(R.color.guid_c12));
        rowTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        rowTitle.setAllCaps(true);
        rowTitle.setLayoutParams(itemParams);
        row.addView(rowTitle);

        itemParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, 0);

        // Value and note are skipped when null or empty. The title is always added.
        if (!TextUtils.isEmpty(value)) {
            TextView rowValue = new TextView(this);
            rowValue.setText(value);
            rowValue.setTextColor(getResources().getColor(R.color.guid_c31));
            rowValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            rowValue.setLayoutParams(itemParams);
            row.addView(rowValue);
        }
        if (!TextUtils.isEmpty(note)) {
            TextView rowNote = new TextView(this);
            rowNote.setText(note);
            rowNote.setTextColor(getResources().getColor(R.color.guid_c32));
            rowNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            rowNote.setLayoutParams(itemParams);
            row.addView(rowNote);
        }

        return row;
    }

    /**
     * Action row: a detail row with a button that calls the given phone number.
     *
     * @param title has business meaningful description of context
     * @param value has the contact name in it
     * @param phone adds phone number to row
     * @return relative layout view that holds the row and its call button
     */
    private RelativeLayout createActionRow(String title, String value, final String phone) {
        // The wrapper has 15dp margins on every side, and the inner row keeps its own createRow
        // margins as well.
        RelativeLayout actionRow = new RelativeLayout(this);
        LinearLayout.LayoutParams actionRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int defaultMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        actionRowParams.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
        actionRow.setLayoutParams(actionRowParams);
        // The phone is passed as the note, so the number appears beneath the name.
        actionRow.addView(createRow(title, value, phone, true));

        // Without a phone, no button, click handler or divider listener is added.
        if (!TextUtils.isEmpty(phone)) {
            final ImageView callButton = new ImageView(this);
            // The generated id lets the divider be positioned relative to this button.
            callButton.setId(ViewIdGenerator.generateViewId());
            callButton.setAdjustViewBounds(true);
            callButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            callButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_driver));
            callButton.setBackgroundColor(getResources().getColor(R.color.guid_c2));
            callButton.setClickable(true);
            callButton.setFocusable(true);
            TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
            // This replaces the background colour set above with the theme's selectable
            // background, which provides touch feedback. The TypedArray must be recycled after
            // reading.
            callButton.setBackgroundResource(typedArray.getResourceId(0, 0));
            typedArray.recycle();

            // A 64dp square, vertically centred on the end side for the current direction, with
            // 5dp of margin toward the edge.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams callButtonParams = new RelativeLayout.LayoutParams(size, size);
            if (CurrencyUtils.isRightToLeft()) {
                callButtonParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, 0, 0);
                callButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                callButtonParams.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0);
                callButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            callButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

            callButton.setLayoutParams(callButtonParams);
            actionRow.addView(callButton);
            callButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NetworkUtils.callPhone(BusinessAccountActivity.this, phone);
                }
            });

            // once laid out, add a vertical divider next to the call button with the row's height
            actionRow.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    View view = v;
                    // The listener removes itself first, so the divider is added only once, even
                    // though adding the view triggers another layout.
                    view.removeOnLayoutChangeListener(this);
                    RelativeLayout container = (RelativeLayout) v;

                    ImageView button = null;
                    // Takes the last ImageView child, which is the call button, the only ImageView
                    // this method adds.
                    for (int i = 0; i < container.getChildCount(); i++) {
                        if (container.getChildAt(i) instanceof ImageView) {
                            button = (ImageView) container.getChildAt(i);
                        }
                    }
                    View divider = new View(BusinessAccountActivity.this);
                    divider.setBackgroundColor(getResources().getColor(R.color.divider));
                    int dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                    // The divider is 1dp wide, and its height is the container height at this
                    // first layout, fixed from then on.
                    RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(dividerWidth, container.getHeight());


                    if (CurrencyUtils.isRightToLeft()) {
                        // The divider sits beside the button on the side facing the text, with
                        // 20dp of margin away from it. If no button is found, the rule uses id 0.
                        dividerParams.addRule(RelativeLayout.RIGHT_OF, button != null ? button.getId() : 0);
                        dividerParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()), 0, 0, 0);
                    } else {
                        dividerParams.addRule(RelativeLayout.LEFT_OF, button != null ? button.getId() : 0);
                        dividerParams.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()), 0);
                    }
                    divider.setLayoutParams(dividerParams);
                    container.addView(divider);
                }
            });
        }
        return actionRow;
    }

    /**
     * Information area: Put divider on the screen (line separator)
     * Equal to divider with add margins option on false state
     *
     * @return divider view without margins
     */
    private View createPlainDivider() {
        return createDivider(false);
    }

    /**
     * Information area: Put divider that can relatively separate information rows
     *
     * @param addMargins on true state adds a top margin to the divider
     * @return divider view after add all needed options and parameters of it
     */
    private View createDivider(boolean addMargins) {
        // Full width and 1dp tall. addMargins adds only a 15dp top margin.
        View newDivider = new View(this);
        newDivider.setBackgroundColor(getResources().getColor(R.color.divider));
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        if (addMargins) {
            int topDefaultMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            dividerParams.setMargins(0, topDefaultMargin, 0, 0);
        }

        newDivider.setLayoutParams(dividerParams);
        return newDivider;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home routes to onBackPressed. Every item returns true, so none is passed to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }
}
