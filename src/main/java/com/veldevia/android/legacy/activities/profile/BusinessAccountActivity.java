/*
 * Builds a scrolling business account profile screen in code, from a Company taken from the
 * KEY_COMPANY intent extra or else the user's primary company. initContent sets up the scroll
 * view, toolbar and extraPadding, then calls loadCompany to fill company and init to append rows
 * to contentLayout; init needs both done first. The row builders return text blocks, phone rows
 * with a dial button, dividers and a cost limit card. Titles fall back to string resources when
 * the stored business account strings are missing or empty. Relaunching through start reaches
 * onNewIntent, which empties contentLayout and rebuilds it from the new intent.
 */
package com.veldevia.android.legacy.activities.profile;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.Toolbar;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.model.Company;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.extentions.AccessibilityExtensionsKt;
import com.veldevia.android.redesign.model.CostLimits;

import java.util.Date;

import unnamed.AnalyticsTracker;
import unnamed.BusinessAccountStrings;
import unnamed.DateFormatter;
import unnamed.DeviceUtils2;
import unnamed.DrawableResolver;
import unnamed.PhoneDialer;
import unnamed.TextStyler;

public class BusinessAccountActivity extends LegacyBaseMapActivity {
    /**
     * Set by loadCompany and read by init for every row.
     */
    public Company company;
    /**
     * Vertical container inside the scroll view that init appends every row to; onNewIntent
     * empties it before rebuilding.
     */
    public LinearLayout contentLayout;
    public Toolbar toolbar;
    /**
     * Right padding in dp for the company name block: 0 in right-to-left layouts and 16 otherwise.
     * init converts it to pixels.
     */
    public int extraPadding = 0;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.business_accout_activity);

        // Created in code around contentLayout so the rows can grow past the screen height and
        // scroll.
        ScrollView scrollView = new ScrollView(this);
        FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setBackgroundColor(DrawableResolver.resolveColor(this, com.veldevia.gettdesign.R.attr.backgroundBase, 0));
        scrollView.setLayoutParams(scrollLayoutParams);

        contentLayout = new LinearLayout(this);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // 5dp converted to pixels for the current density, for example 10px at density 2.0. It is
        // applied to both sides and the bottom, but not the top.
        int doublePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        contentLayout.setPadding(doublePadding, 0, doublePadding, doublePadding);
        contentLayout.setBackgroundColor(DrawableResolver.resolveColor(this, com.veldevia.gettdesign.R.attr.backgroundBase, 0));

        scrollView.addView(contentLayout);
        ((FrameLayout) findViewById(R.id.activity_root_view)).addView(scrollView);

        //toolbar design
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableResolver.getDrawable(this, com.veldevia.gettdesign.R.drawable.ic_operation_arrow_back));
        toolbar.setTitle(getHeaderTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onBackPressed();
            }
        });
        toolbar.bringToFront();

        if (DeviceUtils2.isRtl()) {
            extraPadding = 0;
        } else {
            extraPadding = 16;
        }

        // loadCompany must run before init, which reads company on every row.
        loadCompany();
        init();
    }

    @Override
    public void cleanUp() {

    }

    public final View createDivider() {
        // A divider with no top margin.
        return createDividerWithTop(false);
    }

    public final View createDividerWithTop(boolean top) {
        View divider = new View(this);
        divider.setBackgroundColor(DrawableResolver.getColorFromAttr(this, com.veldevia.gettdesign.R.attr.backgroundInverse));
        // 1dp tall and full width, with 15dp side margins. The 15dp top margin is added only when
        // top is true, for use after a block that has no bottom margin of its own.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        params.setMargins(padding, top ? padding : 0, padding, 0);
        divider.setLayoutParams(params);

        return divider;
    }

    public final LinearLayout createSimpleTextBlock(String labelText, String infoLine1, String infoLine2, boolean divider, @Nullable @StyleRes Integer textLine1Style, @Nullable Integer maxLines) {
        // Passes false for the matching right margin, so the right margin stays 0 unless the
        // layout is right-to-left.
        return createTextBlock(labelText, infoLine1, infoLine2, divider, false, textLine1Style, maxLines);
    }

    public final LinearLayout createTextBlock(String labelText, String infoLine1, String infoLine2, boolean divider, boolean paddingRightEqualsPaddingLeft, @Nullable @StyleRes Integer textLine1Style, @Nullable Integer maxLines) {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        layout.setGravity(Gravity.START);
        // Margins are left, top, right, bottom. Left and top are 16dp. Right is 16dp only when
        // asked for or in right-to-left layouts. Bottom is 16dp only when divider is true, which
        // spaces the following divider. For example, divider false in a left-to-right layout gives
        // 16, 16, 0, 0.
        layoutParams.setMargins(padding, padding, paddingRightEqualsPaddingLeft || DeviceUtils2.isRtl() ? padding : 0, divider ? padding : 0);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textLabel = new TextView(this);
        textLabel.setText(labelText);
        // The label is always added, even when both info lines are empty.
        TextStyler.applyStyle(com.veldevia.gettdesign.R.style.subheadSecondary, com.veldevia.gettdesign.R.attr.textSecondary, textLabel, this);
        textLabel.setLayoutParams(textLayoutParams);
        layout.addView(textLabel);

        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        textLayoutParams.setMargins(0, marginTop, 0, 0);
        // Null or empty info lines are skipped, so a block can consist of just its label.
        if (!TextUtils.isEmpty(infoLine1)) {
            TextView textInfo1 = new TextView(this);
            // maxLines limits only the first info line and cuts it with a trailing ellipsis; the
            // company name block passes 3.
            if (maxLines != null) {
                textInfo1.setMaxLines(maxLines);
                textInfo1.setEllipsize(TextUtils.TruncateAt.END);
            }
            textInfo1.setText(infoLine1);
            // When textLine1Style is given, that
            // line keeps its default params and gets no shared 5dp margin.
            TextStyler.applyStyle(textLine1Style == null ? com.veldevia.gettdesign.R.style.bodyPrimary : textLine1Style, com.veldevia.gettdesign.R.attr.textPrimary, textInfo1, this);
            if (textLine1Style == null) {
                textInfo1.setLayoutParams(textLayoutParams);
            }
            layout.addView(textInfo1);
        }

        if (!TextUtils.isEmpty(infoLine2)) {
            TextView textInfo2 = new TextView(this);
            textInfo2.setText(infoLine2);
            TextStyler.applyStyle(com.veldevia.gettdesign.R.style.bodyPrimary, com.veldevia.gettdesign.R.attr.textPrimary, textInfo2, this);
            textInfo2.setLayoutParams(textLayoutParams);

            layout.addView(textInfo2);
        }
        return layout;
    }

    public final RelativeLayout createPhoneRow(String labelText, String infoLine1, final String phone) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The phone number is shown as the second info line. divider true gives the block a bottom
        // margin, and the first true flag gives it a right margin in both layout directions.
        LinearLayout textBlock = createTextBlock(labelText, infoLine1, phone, true, true, null, null);
        relativeLayout.addView(textBlock);

        // Without a phone number the row is just the text block, with no button, dial action or
        // separator.
        if (!TextUtils.isEmpty(phone)) {
            ImageView phoneImage = new ImageView(this);
            // The generated id lets the separator added later be placed START_OF this button.
            phoneImage.setId(View.generateViewId());
            phoneImage.setAdjustViewBounds(true);
            phoneImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            phoneImage.setImageDrawable(DrawableResolver.getDrawable(this, com.veldevia.gettdesign.R.drawable.ic_object_telephone));
            phoneImage.setBackgroundColor(DrawableResolver.resolveColor(this, com.veldevia.gettdesign.R.attr.backgroundBase, 0));
            phoneImage.setClickable(true);
            phoneImage.setFocusable(true);
            // This background resource replaces the background color set a few lines above.
            phoneImage.setBackgroundResource(R.drawable.ic_button_background);

            int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            // 50dp square (150px at density 3.0) with a 16dp right margin, pinned to the end of
            // the row and centered vertically.
            imageParams.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), 0);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            phoneImage.setLayoutParams(imageParams);
            relativeLayout.addView(phoneImage);

            phoneImage.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    PhoneDialer.dial(BusinessAccountActivity.this, phone);
                }
            });

            // Add a vertical separator next to the phone button once the row height is known
            relativeLayout.addOnLayoutChangeListener(new android.view.View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(android.view.View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself so the separator is added only on the first
                    // layout pass and not again on every relayout.
                    view.removeOnLayoutChangeListener(this);

                    ImageView phoneImage = null;
                    RelativeLayout layout = (RelativeLayout) view;
                    // Finds the button by type. The last ImageView child is kept, and the other
                    // child is a LinearLayout text block.
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        if (layout.getChildAt(i) instanceof ImageView) {
                            phoneImage = (ImageView) layout.getChildAt(i);
                        }
                    }

                    android.view.View divider = new android.view.View(BusinessAccountActivity.this);
                    divider.setBackgroundColor(DrawableResolver.getColorFromAttr(BusinessAccountActivity.this, com.veldevia.gettdesign.R.attr.backgroundInverse));

                    // 1dp wide and as tall as the row measured in this layout pass. It sits just
                    // before the button, with 20dp between them.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), layout.getHeight());
                    params.addRule(RelativeLayout.START_OF, phoneImage != null ? phoneImage.getId() : 0);
                    params.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()), 0);
                    divider.setLayoutParams(params);

                    layout.addView(divider);
                }
            });
        }

        return relativeLayout;
    }

    public final String getCompanyName() {
        String defaultValue = getResources().getString(R.string.BusinessAccount_CompanyName);
        BusinessAccountStrings companyProfile = Settings.getUserSettings().getBusinessAccountStrings();
        // A missing profile or an empty company name falls back to the string resource.
        if (companyProfile != null && !TextUtils.isEmpty(companyProfile.getCompanyName())) {
            return companyProfile.getCompanyName();
        } else {
            return defaultValue;
        }
    }

    public final String getHeaderTitle() {
        String defaultValue = getString(R.string.BusinessAccount_title);
        BusinessAccountStrings companyProfile = Settings.getUserSettings().getBusinessAccountStrings();
        // The same fallback rule as getCompanyName, applied to the page title.
        if (companyProfile != null && !TextUtils.isEmpty(companyProfile.getCompanyPageTitle())) {
            return companyProfile.getCompanyPageTitle();
        } else {
            return defaultValue;
        }
    }

    public final View createCostLimitCard(CostLimits limit) {
        BusinessAccountStrings companyProfile = Settings.getUserSettings().getBusinessAccountStrings();

        // Without stored strings the prefixes stay empty, so the left-of and expiration lines
        // start with a single space before the value.
        String headerText = "";
        String leftOfText = "";
        String expirationText = "";
        if (companyProfile != null) {
            headerText = companyProfile.getTitle();
            leftOfText = companyProfile.getBudgetLimit();
            expirationText = companyProfile.getValid();
        }
        View costCard = View.inflate(this, R.layout.cost_limit_card, null);
        // The card itself is skipped by accessibility services. Each text view below gets its own
        // accessibility text instead.
        costCard.setImportantForAccessibility(android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        costCard.setOnClickListener(BusinessAccountActivity::onCostLimitClicked);

        TextView headerTextView = costCard.findViewById(R.id.text_header);
        headerTextView.setText(headerText);
        AccessibilityExtensionsKt.setAccessibilityText(headerTextView, headerTextView.getText().toString(), 1, "");

        TextView remainingBudgetTextView = costCard.findViewById(R.id.text_remaining_budget);
        remainingBudgetTextView.setText(limit.remainingText());
        AccessibilityExtensionsKt.setAccessibilityText(remainingBudgetTextView, remainingBudgetTextView.getText().toString(), 1, "");

        TextView leftOfTextView = costCard.findViewById(R.id.text_left_of);
        leftOfTextView.setText(String.format("%s %s", leftOfText, limit.leftAmount()));
        AccessibilityExtensionsKt.setAccessibilityText(leftOfTextView, leftOfTextView.getText().toString(), 1, "");

        TextView expirationTextView = costCard.findViewById(R.id.text_expiration);
        expirationTextView.setText(String.format("%s %s", expirationText, limit.expiration()));
        AccessibilityExtensionsKt.setAccessibilityText(expirationTextView, expirationTextView.getText().toString(), 1, "");

        ProgressBar progressBar = costCard.findViewById(R.id.progress);
        // Both max and spent are cast to int before being set, so the bar compares them in the
        // same narrowed units.
        progressBar.setMax((int) limit.max());
        progressBar.setProgress((int) limit.spent());

        LinearLayout costLimitLayout = costCard.findViewById(R.id.layout_cost_limit);
        costLimitLayout.setGravity(Gravity.START);

        progressBar.setScaleX(1f);

        return costCard;
    }

    public static void onCostLimitClicked(View view) {
        AnalyticsTracker.getInstance().trackCostLimitClick();
    }

    public final void init() {
        if (company.getName() != null) {
            // Shown in the titlePrimary style, up to 3 lines with an ellipsis, under the label
            // from getCompanyName.
            LinearLayout companyNameBlock = createSimpleTextBlock(getCompanyName(), company.getName(), null, true, com.veldevia.gettdesign.R.style.titlePrimary, 3);
            companyNameBlock.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, extraPadding, getResources().getDisplayMetrics()), 0);
            contentLayout.addView(companyNameBlock);
            contentLayout.addView(createDivider());
        }

        CostLimits limit = Settings.getInstance().getUser().getCostLimits();
        // The card appears only for an existing, unexpired limit on a company with cost limits
        // enabled.
        if (limit != null && !limit.isExpired() && company.isCostLimitEnabled()) {
            View costLimit = createCostLimitCard(limit);
            int horizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            int verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
            costLimit.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            contentLayout.addView(costLimit);
            contentLayout.addView(createDividerWithTop(false));
        }

        // A contact row needs the contact plus at least one of name or phone. Whether the dial
        // button appears depends only on the phone.
        if (company.getCompanyContact() != null && (company.getCompanyContact().getName() != null || company.getCompanyContact().getPhone() != null)) {
            contentLayout.addView(createPhoneRow(getResources().getString(R.string.BusinessAccount_CompanyContact), company.getCompanyContact().getName(), company.getCompanyContact().getPhone()));
            contentLayout.addView(createDivider());
        }

        if (company.getCompanyAdministrator() != null && (company.getCompanyAdministrator().getFullName() != null || company.getCompanyAdministrator().getPhone() != null)) {
            contentLayout.addView(createPhoneRow(getResources().getString(R.string.BusinessAccount_Administrator), company.getCompanyAdministrator().getFullName(), company.getCompanyAdministrator().getPhone()));
            contentLayout.addView(createDivider());
        }

        // The department block is always added and shows a dash when no department is set.
        if (!TextUtils.isEmpty(company.getDepartment())) {
            contentLayout.addView(createSimpleTextBlock(getResources().getString(R.string.BusinessAccount_Department), company.getDepartment(), null, true, null, null));
            contentLayout.addView(createDivider());
        } else {
            contentLayout.addView(createSimpleTextBlock(getResources().getString(R.string.BusinessAccount_Department), "-", null, true, null, null));
            contentLayout.addView(createDivider());
        }

        // The role block has no bottom margin, so a divider after it needs a top margin
        boolean showDivider = false;
        boolean dividerTop = false;
        // Worked cases: role only gives a divider with a top margin. Hours only, or role and hours
        // together, give a divider without one, because the hours block passes divider true and
        // has its own bottom margin. Neither gives no divider.
        if (company.getCompanyRole() != null && company.getCompanyRole().getName() != null) {
            contentLayout.addView(createSimpleTextBlock(getResources().getString(R.string.BusinessAccount_Role), company.getCompanyRole().getName(), null, false, null, null));
            showDivider = true;
            dividerTop = true;
        }

        if (company.getAllowedRidingHours() != null) {
            contentLayout.addView(createSimpleTextBlock(getResources().getString(R.string.BusinessAccount_TravelHours), company.getAllowedRidingHours(), null, true, null, null));
            showDivider = true;
            dividerTop = false;
        }

        if (showDivider) {
            contentLayout.addView(createDividerWithTop(dividerTop));
        }

        if (company.isShowExpiryDate()) {
            // The expiry value is passed to Date as milliseconds since the epoch and shown as
            // day/month/year.
            contentLayout.addView(createSimpleTextBlock(getResources().getString(R.string.BusinessAccount_ExpiryDate), DateFormatter.format(new Date(company.getExpiryDate()), "dd/MM/yyyy"), null, true, null, null));
            contentLayout.addView(createDivider());
        }
    }

    public final void loadCompany() {
        // The intent extra takes precedence over the stored primary company. onNewIntent calls
        // this again after setIntent, so the new extra is read.
        if (getIntent() != null && getIntent().hasExtra("KEY_COMPANY")) {
            company = (Company) getIntent().getSerializableExtra("KEY_COMPANY");
        } else {
            company = Settings.getInstance().getUser().getPrimaryCompany();
        }
    }

    public static void start(Context context, @Nullable Company company) {
        Intent i = new Intent(context, BusinessAccountActivity.class);
        // With REORDER_TO_FRONT, an existing instance is brought forward and receives onNewIntent
        // instead of a new instance being created.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Without a company, loadCompany falls back to the user's primary company.
        if (company != null) {
            i.putExtra("KEY_COMPANY", company);
        }
        context.startActivity(i);
    }

    /**
     * start() reorders this screen to the front, perhaps for another company: the rows are built
     * again from the new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to come before loadCompany, which reads getIntent().
        setIntent(intent);
        // The old rows are removed first, or init would append a second copy after them.
        contentLayout.removeAllViews();
        loadCompany();
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (isNavigationLocked()) {
                return false;
            } else {
                onBackPressed();
            }
        }

        // Every item is reported as handled. Home goes back unless navigation is locked, and in
        // that case false is returned.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
