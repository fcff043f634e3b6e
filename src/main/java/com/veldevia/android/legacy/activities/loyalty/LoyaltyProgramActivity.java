/*
 * Runs the loyalty program screen, which shows the member's status and points, badge, rewards
 * story, share buttons, a floating benefits button and an optional FAQ menu. The activity is a
 * passive view for LoyaltyPresenter: initContent binds the views, builds the presenter from shared
 * singletons and calls its onCreate, and the presenter then fills the screen through the
 * LoyaltyView methods. User actions flow back the other way: share taps go to onShareClicked, the
 * FAQ item to onFaqClicked and the toolbar home item to onBackClicked. The benefitsShown flag and
 * the benefits button's elevation are shared state that several callbacks change in turn.
 */
package com.veldevia.android.legacy.activities.loyalty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.veldevia.android.R;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.controls.loyalty.ScrollableRewardsStoryView;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.enums.Enums.LoyaltyShareChannel;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.AppHolder;
import unnamed.AnalyticsTracker;
import unnamed.BetaUtils;
import unnamed.DialogFactory;
import unnamed.DrawableResolver;
import unnamed.LoyaltyDataSource;
import unnamed.LoyaltyPresenter;
import unnamed.LoyaltyScreenCallbacks;
import unnamed.LoyaltyView;
import unnamed.RewardScrollListener;
import unnamed.SpannableHelper;
import unnamed.TextFormatUtils;

/**
 * Implements LoyaltyView so the presenter can drive the UI. It is also the click listener for the
 * top share image and for every share icon built in showShareChannels.
 */
public class LoyaltyProgramActivity extends LegacyBaseMapActivity implements LoyaltyView, View.OnClickListener, LoyaltyScreenCallbacks {

    public Toolbar toolbar;
    public ScrollableRewardsStoryView rewardsStoryView;
    public LoyaltyPresenter presenter;
    public ImageView badgeImage;
    public View topLayout;
    public TextView statusText;
    public ImageView shareImage;
    public LinearLayout shareLayout;
    public TextView pointsNextLevelText;
    public TextView congratulationsText;
    public ConstraintLayout benefitsLayout;
    public TextView benefitsText;
    public ImageView triangleImage;
    /**
     * Tracks whether the benefits button was last faded in, so repeated scroll callbacks do not
     * restart the same alpha animation. It starts false, so the first show callback always
     * animates to full opacity.
     */
    public boolean benefitsShown;
    /**
     * Holds the value set by setMenuVisible and is read only in onCreateOptionsMenu. Changing it
     * has effect only the next time the options menu is created.
     */
    public boolean menuEnabled;

    /**
     * Same as start, but also passes the caller-supplied source string as the PARAM_SOURCE extra.
     * REORDER_TO_FRONT brings an existing instance of the screen forward instead of stacking a
     * second one.
     */
    public static void startWithSource(Activity fromActivity, String source) {
        Intent intent = new Intent(fromActivity, LoyaltyProgramActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("PARAM_SOURCE", source);
        fromActivity.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoyaltyProgramActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.loyalty_program_activity);
        // All views are looked up before the presenter is built, since the LoyaltyView methods
        // dereference these fields and would fail on nulls if the presenter called them first.
        rewardsStoryView = findViewById(R.id.loyalty_activity_view_rewards_story);
        badgeImage = findViewById(R.id.loyalty_activity_image_badge);
        badgeImage.setColorFilter(
                ContextCompat.getColor(this, R.color.loyalty_current_badge));
        topLayout = findViewById(R.id.loyalty_activity_layout_top);
        statusText = findViewById(R.id.loyalty_activity_text_loyalty_status);
        shareImage = findViewById(R.id.loyalty_activity_image_share);
        shareImage.setOnClickListener(this);
        pointsNextLevelText = findViewById(R.id.loyalty_activity_text_loyalty_points_next_level);
        congratulationsText = findViewById(R.id.loyalty_activity_text_congratulations);
        shareLayout = findViewById(R.id.loyalty_activity_layout_share);
        benefitsLayout = findViewById(R.id.benefits_button_layout);
        benefitsText = findViewById(R.id.benefits_button_textview);
        triangleImage = findViewById(R.id.imageViewTriangle);
        presenter = new LoyaltyPresenter(this, BetaUtils.getInstance(), new LoyaltyDataSource(), Settings.getInstance(),
                AppHolder.getInstance(), AnalyticsTracker.getInstance());
        presenter.onCreate();

        // The rewards story reports when the benefits button should hide or show. Each callback
        // changes alpha only when the state actually flips.
        rewardsStoryView.setOnRewardScrollListener(new RewardScrollListener() {
            @Override
            public void onHideBenefitsButton() {
                if (benefitsShown) {
                    benefitsLayout.animate().alpha(0f);
                    benefitsShown = false;
                }
            }

            @Override
            public void onShowBenefitsButton() {
                if (!benefitsShown) {
                    benefitsLayout.animate().alpha(1f);
                    benefitsShown = true;
                }
            }
        });

        // A tap logs the analytics event and then scrolls the story view to its benefits section.
        benefitsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().trackBenefitsClicked();
                rewardsStoryView.scrollToBenefits();
            }
        });

        benefitsLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only DOWN, UP and CANCEL change the pressed look. Returning false leaves the event
                // unconsumed, so the click listener still fires.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    setBenefitsPressed(true);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    setBenefitsPressed(false);
                }
                return false;
            }
        });

        benefitsText.setText(Settings.getInstance().getLoyaltySettings().getBenefitsButtonTitle());
        // Gives the floating button a 5dp shadow. onOptionsItemSelected drops it to 0 while the
        // FAQ sheet opens, and closeBottomSheet restores it.
        ViewCompat.setElevation(benefitsLayout, BetaUtils.dpToPx(5));
    }

    /**
     * Swaps the button background and tints the label and triangle together, so the pressed look
     * stays in sync. Pressed uses the clicked background with white content; released uses the
     * normal background with the benefit_clicked color.
     */
    public final void setBenefitsPressed(boolean isPressed) {
        if (isPressed) {
            ViewCompat.setBackground(benefitsLayout, DrawableResolver.getDrawable(this, R.drawable.benefits_button_clicked));
            benefitsText.setTextColor(getResources().getColor(R.color.white));
            triangleImage.setColorFilter(getResources().getColor(R.color.white));

        } else {
            ViewCompat.setBackground(benefitsLayout, DrawableResolver.getDrawable(this, R.drawable.benefits_button));
            benefitsText.setTextColor(getResources().getColor(R.color.benefit_clicked));
            triangleImage.setColorFilter(getResources().getColor(R.color.benefit_clicked));
        }
    }

    @Override
    public void cleanUp() {
        // Is not needed here
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public Bitmap getBadgeBitmap() {
        if (badgeImage != null && badgeImage.getDrawable() != null) {
            return ((BitmapDrawable) badgeImage.getDrawable()).getBitmap();
        } else {
            return null;
        }
    }

    @Override
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableResolver.getDrawable(this, com.veldevia.gettdesign.R.drawable.ic_operation_arrow_back));

        // The title resource is picked by the isIsrael setting; every other case uses the default
        // title.
        if (ApplicationSettings.getInstance().isIsrael()) {
            toolbar.setTitle(R.string.LoyaltyProgram_Title_IL);
        } else {
            toolbar.setTitle(R.string.LoyaltyProgram_Title);
        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Raises the toolbar above sibling views in the same parent so the content cannot cover
        // it.
        toolbar.bringToFront();
    }

    @Override
    public void setCongratulationsText(String shortText, String longText) {
        // Joins the two texts with a newline, so the short text sits on the first line and the
        // long text on the second.
        congratulationsText.setText(String.format("%s\n%s", shortText, longText));
    }

    @Override
    public void setCongratulationsVisible(boolean visible) {
        congratulationsText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStatus(String status, int points) {
        // The points part is built from a template so that it can be found again as a substring
        // for the size span below.
        String pointsString = getString(R.string.LoyaltyProgram_PointsTemplate, String.valueOf(points));

        String fullString = status + " " + pointsString;
        statusText.setText(fullString);

        float tgrDensity = getResources().getDisplayMetrics().scaledDensity;
        // Measures the current status text size in sp relative to 18sp. For example, text at 18sp
        // gives a factor of 1 and the guid_dim_26 dimension is used unchanged, while text at 27sp
        // gives 1.5 and the points grow by the same ratio.
        float sizeFactor = statusText.getTextSize() / tgrDensity / 18;
        int textSize = (int) (getResources().getDimensionPixelSize(R.dimen.guid_dim_26) * sizeFactor);

        // Styles only the points substring with the computed pixel size, then sets the status
        // substring in sans-serif-medium, and finally replaces the plain text set above.
        Spannable str = SpannableHelper.applyTextSize(fullString, pointsString, textSize);
        str = TextFormatUtils.setSubstringTypeface(str, status, "sans-serif-medium", 0);

        statusText.setText(str);
    }

    @Override
    public void setShareVisible(boolean visible) {
        shareImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShareLayoutVisible(boolean visible) {
        shareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPointsNextLevelText(String text) {
        pointsNextLevelText.setText(text);
    }

    @Override
    public void setPointsNextLevelVisible(boolean visible) {
        pointsNextLevelText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getPointsText(int points) {
        return getString(R.string.LoyaltyProgram_PointsTemplate, String.valueOf(points));
    }

    @Override
    public void applyCongratulationsBackground() {
        topLayout.setBackgroundResource(R.drawable.loyalty_background_gradient_congratulations);
        badgeImage.setBackgroundResource(R.drawable.imge_circle_loyalty_newstatus);
    }

    @Override
    public void applyDefaultBackground() {
        topLayout.setBackgroundResource(R.drawable.loyalty_background_gradient_regular);
        badgeImage.setBackgroundResource(R.drawable.imge_circle_loyalty);
    }

    @Override
    public void showShareChannels(List<Enums.LoyaltyShareChannel> channels) {
        // Icons are 58dp on large screens and 48dp otherwise, converted to pixels.
        int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                getResources().getBoolean(R.bool.large_screen) ? 58 : 48,
                getResources().getDisplayMetrics());
        // Each icon gets equal side margins from the spare width, capped at half an icon. For
        // example, at 1080px wide with two 144px icons, the spare width is (1080 - 288) / 4 = 198,
        // and the cap of 72 wins.
        int margin = Math.min(defaultSize / 2,
                (BetaUtils.getScreenWidth(LoyaltyProgramActivity.this) - (channels.size() * defaultSize)) / (channels.size() * 2));

        // Only WHATSAPP gets its own icon and id; every other channel falls to the generic share
        // icon with the loyalty_share_native id. onClick relies on these ids to pick the channel.
        for (Enums.LoyaltyShareChannel type : channels) {
            ImageView imageView = new ImageView(this);
            switch (type) {
                case WHATSAPP:
                    imageView.setContentDescription(getString(R.string.ShareWithWhatsApp));
                    imageView.setImageDrawable(createPressableIcon(R.drawable.ic_share_whatsapp_circle));
                    imageView.setId(R.id.loyalty_share_whatsapp);
                    break;
                default:
                    imageView.setContentDescription(getString(R.string.ShareGeneral));
                    imageView.setImageDrawable(createPressableIcon(R.drawable.ic_share_more_circle));
                    imageView.setId(R.id.loyalty_share_native);
                    break;
            }
            imageView.setAdjustViewBounds(true);
            imageView.setClickable(true);
            imageView.setOnClickListener(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // A zero width with weight 1 lets the icons split the row equally, and the height is
            // fixed at the icon size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, defaultSize, 1f);
            params.setMargins(margin, 0, margin, 0);

            imageView.setLayoutParams(params);
            // Icons are appended to the layout without clearing it first, so each call adds
            // another set.
            shareLayout.addView(imageView);
        }
    }

    public final Drawable createPressableIcon(@DrawableRes int iconResource) {
        // Builds a two-state drawable: pressed shows the icon with a circular overlay on top, and
        // any other state shows the bare icon.
        StateListDrawable states = new StateListDrawable();
        Drawable drawable = DrawableResolver.getDrawable(LoyaltyProgramActivity.this, iconResource);
        LayerDrawable pressedState = new LayerDrawable(new Drawable[]{
                drawable, DrawableResolver.getDrawable(LoyaltyProgramActivity.this, R.drawable.press_overlay_circle)
        });

        states.addState(new int[]{android.R.attr.state_pressed}, pressedState);
        // The empty state set matches every state, so it must be added after the pressed state;
        // StateListDrawable uses the first match, and reversing the order would hide the pressed
        // look.
        states.addState(new int[]{}, drawable);

        return states;
    }

    @Override
    public void loadBadge(String imageUrl) {
        try {
            // Only sideloaded builds show the default badge as a placeholder while the image
            // loads. The catch sets that same default when building or starting the request
            // throws.
            if (GettApplication.getInstance().isSideloaded()) {
                Picasso.get()
                        .load(imageUrl)
                        .placeholder(R.drawable.loyalty_default_badge)
                        .into(badgeImage);
            } else {
                Picasso.get()
                        .load(imageUrl)
                        .into(badgeImage);
            }
        } catch (Exception e) {
            badgeImage.setImageDrawable(DrawableResolver.getDrawable(this, R.drawable.loyalty_default_badge));
        }
    }

    @Override
    public void shareToWhatsApp(Uri imageUri, String contentText) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // setFlags replaces all flags with read permission, which lets the receiving app open the
        // content URI of the shared image.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.putExtra(Intent.EXTRA_TEXT, contentText);
        // Targets the named package directly, so no chooser is shown; shareContent uses a chooser
        // instead.
        share.setPackage("com.whatsapp");
        startActivity(share);
    }

    @Override
    public void shareContent(Uri imageUri, String extraSubject, String extraText, String contentTitle) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, extraSubject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
        startActivity(Intent.createChooser(shareIntent, contentTitle));
    }

    @Override
    public Bitmap loadShareBackground(boolean rtl) {
        // Decodes a new bitmap from resources on every call and picks the mirrored background for
        // right-to-left layouts.
        return rtl ? BitmapFactory.decodeResource(getResources(), R.drawable.loyalty_share_bg_rtl) :
                BitmapFactory.decodeResource(getResources(), R.drawable.loyalty_share_bg);
    }

    @Override
    public void showRewards(List<LoyaltyStatus> statuses, int selectedPosition, boolean centerSelection) {
        rewardsStoryView.setStatuses(statuses, selectedPosition, centerSelection);
    }

    @Override
    public void showMoreInfo(MoreInfoBottomSheetEntity info) {
        DialogFactory.showMoreInfo(this, getSupportFragmentManager(), info,
                R.id.full_container);
    }

    @Override
    public void closeBottomSheet() {
        AnalyticsTracker.getInstance().trackBottomSheetClosed();
        DialogFactory.dismissMoreInfo(getSupportFragmentManager());
        ViewCompat.setElevation(benefitsLayout, BetaUtils.dpToPx(5));
    }

    @Override
    public void onClick(View view) {
        // The top share image and the generic share icon both map to NATIVE_SHARE. Any other view
        // id leaves the channel null, so nothing reaches the presenter.
        Enums.LoyaltyShareChannel shareChannel = null;
        if (view.getId() == R.id.loyalty_share_whatsapp) {
            shareChannel = Enums.LoyaltyShareChannel.WHATSAPP;
        } else if (view.getId() == R.id.loyalty_share_native
                || view.getId() == R.id.loyalty_activity_image_share) {
            shareChannel = Enums.LoyaltyShareChannel.NATIVE_SHARE;
        }
        if (shareChannel != null) {
            presenter.onShareClicked(shareChannel);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuEnabled) {
            getMenuInflater().inflate(R.menu.menu_loyalty, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_faq) {
            // The FAQ opens only when no bottom sheet is already shown, and the benefits button
            // loses its elevation first so it does not float above the sheet.
            if (!BetaUtils.isBottomSheetShown(getSupportFragmentManager())) {
                ViewCompat.setElevation(benefitsLayout, 0f);
                presenter.onFaqClicked(getSupportFragmentManager());
            }
        } else if (item.getItemId() == android.R.id.home) {
            // While navigation is locked, the home item returns false and the back action is
            // skipped; every other item path returns true, including unknown items.
            if(isNavigationLocked()) {
                return false;
            }
            presenter.onBackClicked();
        }
        return true;
    }

    @Override
    public void setMenuVisible(boolean visible) {
        menuEnabled = visible;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the screen resumes.
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
}
