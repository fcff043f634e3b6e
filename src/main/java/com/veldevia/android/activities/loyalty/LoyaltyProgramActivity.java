/*
 * Runs the loyalty program screen as the view half of a presenter pair: onCreateActivity binds
 * every widget, builds a LoyaltyPresenter with this activity as its view and calls its onCreate,
 * and the presenter then fills the screen through the setter methods below (status, badge,
 * rewards, congratulations, share channels, menu flag). User input goes the other way: the back
 * and FAQ menu items and each share icon are forwarded to the presenter, which answers by calling
 * a share method or showMoreInfo/closeBottomSheet. Two flags hold the shared state: menuVisible,
 * which is read only when the options menu is built, and benefitsButtonVisible, which tracks the
 * fade state of the floating benefits button.
 */
package com.veldevia.android.activities.loyalty;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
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

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.loyalty.ScrollableRewardsStoryView;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.social.FacebookProvider;
import com.veldevia.android.social.VkProvider;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.BetaUtils;
import unnamed.AppHolder;
import unnamed.BaseActivity;
import androidx.core.content.ContextCompat;
import unnamed.DialogFactory;
import unnamed.LoyaltyView;
import unnamed.LoyaltyPresenter;
import unnamed.LoyaltyScreenCallbacks;
import unnamed.RewardScrollListener;
import unnamed.LoyaltyDataSource;
import unnamed.SpannableHelper;
import unnamed.TextFormatUtils;
import androidx.core.view.ViewCompat;

/**
 * This activity displays the loyalty program page.
 */
public class LoyaltyProgramActivity extends BaseActivity implements LoyaltyView, View.OnClickListener, LoyaltyScreenCallbacks {

    /**
     * Created once in onCreateActivity; every user action on this screen is routed to it.
     */
    private LoyaltyPresenter presenter;
    private ScrollableRewardsStoryView rewardsStoryView;
    private ImageView badgeImage;
    private View topLayout;
    private TextView statusText;
    private ImageView shareButton;
    /**
     * Written only through setMenuVisible and read only in onCreateOptionsMenu, so a change shows
     * up only when the options menu is next created.
     */
    private boolean menuVisible;
    private TextView pointsNextLevelText;
    private TextView congratulationsText;
    private LinearLayout shareLayout;
    private ConstraintLayout benefitsButtonLayout;
    /**
     * Starts false and records which alpha the last fade aimed at, so repeated scroll callbacks
     * start a new animation only when the target changes.
     */
    private boolean benefitsButtonVisible;
    private TextView benefitsButtonText;
    private ImageView benefitsTriangleImage;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.loyalty_program_activity);

        // All views are looked up before the presenter is created below, so any view method it
        // calls during onCreate finds its field set.
        rewardsStoryView = findViewById(R.id.loyalty_activity_view_rewards_story);
        badgeImage = findViewById(R.id.loyalty_activity_image_badge);
        badgeImage.setColorFilter(ContextCompat.getColor(this, R.color.loyalty_current_badge));
        topLayout = findViewById(R.id.loyalty_activity_layout_top);
        statusText = findViewById(R.id.loyalty_activity_text_loyalty_status);
        shareButton = findViewById(R.id.loyalty_activity_image_share);
        shareButton.setOnClickListener(this);
        pointsNextLevelText = findViewById(R.id.loyalty_activity_text_loyalty_points_next_level);
        congratulationsText = findViewById(R.id.loyalty_activity_text_congratulations);
        shareLayout = findViewById(R.id.loyalty_activity_layout_share);
        benefitsButtonLayout = findViewById(R.id.benefits_button_layout);
        benefitsButtonText = findViewById(R.id.benefits_button_textview);
        benefitsTriangleImage = findViewById(R.id.imageViewTriangle);

        presenter = new LoyaltyPresenter(this, BetaUtils.getInstance(),
                new LoyaltyDataSource(), com.veldevia.android.legacy.settings.Settings.getInstance(), AppHolder.getInstance(), AnalyticsTracker.getInstance());
        presenter.onCreate();

        // The rewards view reports scroll positions; each callback fades the benefits button only
        // on a real change, for example two show calls in a row animate once.
        rewardsStoryView.setOnRewardScrollListener(new RewardScrollListener() {
            @Override
            public void onShowBenefitsButton() {
                if(!benefitsButtonVisible) {
                    benefitsButtonLayout.animate().alpha(1);
                    benefitsButtonVisible = true;
                }
            }

            @Override
            public void onHideBenefitsButton() {
                if(benefitsButtonVisible) {
                    benefitsButtonLayout.animate().alpha(0);
                    benefitsButtonVisible = false;
                }
            }
        });

        benefitsButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().trackBenefitsClick();
                rewardsStoryView.scrollToBenefits();
            }
        });

        // Swaps the button's colours while a finger is down; returning false leaves the event
        // unconsumed, so the click listener above still fires on release.
        benefitsButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    setBenefitsPressed(true);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    setBenefitsPressed(false);
                }
                return false;
            }
        });

        benefitsButtonText.setText(Settings.getInstance().getLoyaltyMedia().getText());
        // 5dp elevation is the resting value; the FAQ item sets it to 0 while the sheet is open
        // and closeBottomSheet sets it back to 5dp.
        ViewCompat.setElevation(benefitsButtonLayout, (float) BetaUtils.dpToPx(5));
    }

    /**
     * Pressed gives the clicked background with white text and a white triangle; released gives
     * the normal background with text and triangle in the benefit_clicked colour.
     */
    private void setBenefitsPressed(boolean pressed) {
        if (pressed) {
            ViewCompat.setBackground(benefitsButtonLayout,
                    getResources().getDrawable(R.drawable.benefits_button_clicked));
            benefitsButtonText.setTextColor(getResources().getColor(R.color.white));
            benefitsTriangleImage.setColorFilter(getResources()
                    .getColor(R.color.white));
        } else {
            ViewCompat.setBackground(benefitsButtonLayout,
                    getResources().getDrawable(R.drawable.benefits_button));
            benefitsButtonText.setTextColor(getResources().getColor(R.color.benefit_clicked));
            benefitsTriangleImage.setColorFilter(getResources()
                    .getColor(R.color.benefit_clicked));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the screen comes back to the front.
        if(getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    protected void onDestroyActivity() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The FAQ menu is added only if the presenter set menuVisible before the menu was created.
        if (menuVisible)
            getMenuInflater().inflate(R.menu.menu_loyalty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back is left to the presenter, which can answer through goBack.
        if (item.getItemId() == android.R.id.home) {
                presenter.onBackClicked();
        } else if (item.getItemId() == R.id.menu_faq) {
                // Opens the FAQ sheet only when no bottom sheet is already showing, and drops the
                // button's elevation to 0 for as long as the sheet is open.
                if(!BetaUtils.isBottomSheetShown(getSupportFragmentManager())) {
                    ViewCompat.setElevation(benefitsButtonLayout, 0f);
                    presenter.onFaqClicked(getSupportFragmentManager());
                }
        }
        // Every item counts as handled, including ones not matched above.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both the header share icon and the generated native icon map to NATIVE_SHARE; any other
        // view id leaves the channel null and nothing is sent to the presenter.
        Enums.LoyaltyShareChannel shareChannel = null;
        if (v.getId() == R.id.loyalty_activity_image_share || v.getId() == R.id.loyalty_share_native) {
                shareChannel = Enums.LoyaltyShareChannel.NATIVE_SHARE;
        } else if (v.getId() == R.id.loyalty_share_fb) {
                shareChannel = Enums.LoyaltyShareChannel.FACEBOOK;
        } else if (v.getId() == R.id.loyalty_share_gplus) {
                shareChannel = Enums.LoyaltyShareChannel.GOOGLE_PLUS;
        } else if (v.getId() == R.id.loyalty_share_vk) {
                shareChannel = Enums.LoyaltyShareChannel.VK;
        } else if (v.getId() == R.id.loyalty_share_whatsapp) {
                shareChannel = Enums.LoyaltyShareChannel.WHATSAPP;
        }
        if (shareChannel != null)
            presenter.onShareClicked(shareChannel);
    }

    @Override
    public void setupToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.LoyaltyProgram_Title);
    }

    @Override
    public void setShareVisible(boolean visible) {
        shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStatus(String status, int points) {
        // Builds "status points" as one string, then styles the two parts separately through the
        // spans set below.
        String pointsText = getString(R.string.LoyaltyProgram_PointsTemplate, String.valueOf(points));
        String statusText = status + " " + pointsText;
        this.statusText.setText(statusText);

        // Points part is sized relative to an 18sp base text size
        float widthInSp = this.statusText.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
        float scale = widthInSp / 18.0F;
        int maxWidth = (int) (getResources().getDimensionPixelSize(R.dimen.guid_dim_26) * scale);
        Spannable textWithSmallPoints = SpannableHelper.applyTextSize(statusText, pointsText, maxWidth);
        // Only the status substring gets the sans-serif-medium face, so the points part keeps the
        // view's own typeface.
        Spannable styled = TextFormatUtils.setSubstringTypeface(textWithSmallPoints, status, "sans-serif-medium", Typeface.NORMAL);
        this.statusText.setText(styled);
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
    public void loadBadge(String url) {
        // Picasso loads asynchronously, so getBadgeBitmap returns null until the image has been
        // set.
        Picasso.get().load(url).into(badgeImage);
    }

    @Override
    public void setCongratulationsText(String firstLine, String secondLine) {
        // The two lines are joined with a newline into a single text view.
        congratulationsText.setText(firstLine + "\n" + secondLine);
    }

    @Override
    public void setCongratulationsVisible(boolean visible) {
        congratulationsText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShareLayoutVisible(boolean visible) {
        shareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void applyDefaultBackground() {
        // Regular gradient and badge ring; applyCongratulationsBackground swaps in the matching
        // new-status pair.
        topLayout.setBackgroundResource(R.drawable.loyalty_background_gradient_regular);
        badgeImage.setBackgroundResource(R.drawable.imge_circle_loyalty);
    }

    @Override
    public void applyCongratulationsBackground() {
        topLayout.setBackgroundResource(R.drawable.loyalty_background_gradient_congratulations);
        badgeImage.setBackgroundResource(R.drawable.imge_circle_loyalty_newstatus);
    }

    @Override
    public void showRewards(List<LoyaltyStatus> statuses, int userIndex, boolean animate) {
        // Passes the full status list, the user's position in it and the animate flag straight to
        // the rewards view.
        rewardsStoryView.setStatuses(statuses, userIndex, animate);
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void showShareChannels(List<Enums.LoyaltyShareChannel> channels) {
        // Icons are 58dp square on large screens and 48dp otherwise; channels must be non-empty,
        // because its size is a divisor on the next line.
        int channelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                getResources().getBoolean(R.bool.large_screen) ? 58 : 48,
                getResources().getDisplayMetrics());
        // Side padding spreads the leftover width over two sides per icon, capped at half an icon;
        // for example a 1080px screen at density 3 gives 144px icons, and with four channels (1080
        // - 576) / 8 = 63, so the padding is min(72, 63) = 63px.
        int remainingPadding = (BetaUtils.getScreenWidth(this) - channelSize * channels.size()) / (channels.size() * 2);
        int padding = Math.min(channelSize / 2, remainingPadding);
        // Icons are appended to shareLayout without removing existing children, so each call adds
        // a further set.
        for (Enums.LoyaltyShareChannel channel : channels) {
            ImageView shareChannelView = new ImageView(this);
            // Each channel sets its own id, which onClick maps back to the same channel;
            // NATIVE_SHARE and any unlisted value share one branch.
            switch (channel) {
                case FACEBOOK:
                    shareChannelView.setContentDescription(getString(R.string.ShareWithFacebook));
                    shareChannelView.setImageDrawable(createShareDrawable(R.drawable.ic_share_fb_circle));
                    shareChannelView.setId(R.id.loyalty_share_fb);
                    break;
                case GOOGLE_PLUS:
                    shareChannelView.setContentDescription(getString(R.string.ShareWithGoogle));
                    shareChannelView.setImageDrawable(createShareDrawable(R.drawable.ic_share_gplus_circle));
                    shareChannelView.setId(R.id.loyalty_share_gplus);
                    break;
                case WHATSAPP:
                    shareChannelView.setContentDescription(getString(R.string.ShareWithWhatsApp));
                    shareChannelView.setImageDrawable(createShareDrawable(R.drawable.ic_share_whatsapp_circle));
                    shareChannelView.setId(R.id.loyalty_share_whatsapp);
                    break;
                case VK:
                    shareChannelView.setContentDescription(getString(R.string.ShareWithVK));
                    shareChannelView.setImageDrawable(createShareDrawable(R.drawable.ic_share_vk_circle));
                    shareChannelView.setId(R.id.loyalty_share_vk);
                    break;
                case NATIVE_SHARE:
                default:
                    shareChannelView.setContentDescription(getString(R.string.ShareGeneral));
                    shareChannelView.setImageDrawable(createShareDrawable(R.drawable.ic_share_more_circle));
                    shareChannelView.setId(R.id.loyalty_share_native);
                    break;
            }
            shareChannelView.setAdjustViewBounds(true);
            shareChannelView.setClickable(true);
            shareChannelView.setOnClickListener(this);
            shareChannelView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Zero width with weight 1 splits the row equally among the icons, and the margins
            // then narrow each one.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, channelSize, 1);
            lp.setMargins(padding, 0, padding, 0);
            shareChannelView.setLayoutParams(lp);
            shareLayout.addView(shareChannelView);
        }
    }

    /**
     * Wraps an icon so that it shows a circular overlay while pressed.
     */
    private Drawable createShareDrawable(int drawableRes) {
        StateListDrawable d = new StateListDrawable();
        Drawable icon = ContextCompat.getDrawable(this, drawableRes);
        Drawable pressed = new LayerDrawable(new Drawable[]{
                icon,
                ContextCompat.getDrawable(this, R.drawable.press_overlay_circle)
        });
        // The pressed state must be added before the empty state set, which matches every state; a
        // state list uses the first entry that matches.
        d.addState(new int[]{android.R.attr.state_pressed}, pressed);
        d.addState(new int[]{}, icon);
        return d;
    }

    @Override
    public void shareContent(Uri imageUri, String subject, String extraText, String title) {
        // A plain image send through the system chooser, with read access to the image URI granted
        // to the chosen app.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, extraText);
        startActivity(Intent.createChooser(share, title));
    }

    /**
     * Starts the in-app Facebook provider activity with string extras describing a link post with
     * a quote.
     */
    public void shareFacebook(String shareLink, String quote) {
        Intent i = new Intent(this, FacebookProvider.class);
        try {
            i.putExtra("PARAM_TYPE", "ACTION_SHARE_POST");
            i.putExtra("PARAM_SHARE_LINK", shareLink);
            i.putExtra("PARAM_TEXT", quote);
            startActivityForResult(i, 33);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareToWhatsApp(Uri imageUri, String extraText) {
        Intent whatsapp = new Intent(Intent.ACTION_SEND);
        whatsapp.setType("image/*");
        whatsapp.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        whatsapp.putExtra(Intent.EXTRA_STREAM, imageUri);
        whatsapp.putExtra(Intent.EXTRA_TEXT, extraText);
        // Restricting the package skips the chooser; if that app is not installed, startActivity
        // throws ActivityNotFoundException.
        whatsapp.setPackage("com.whatsapp");
        startActivity(whatsapp);
    }

    /**
     * Starts the in-app VK provider activity with a photo share request that carries the image URI
     * and the text.
     */
    public void shareVk(Uri imageUri, String text) {
        Intent i = new Intent(this, VkProvider.class);
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            i.putExtra("PARAM_TYPE", "ACTION_SHARE_PHOTO");
            i.putExtra("PARAM_FILE_URI", imageUri);
            i.putExtra("PARAM_TEXT", text);
            startActivityForResult(i, 33);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bitmap getBadgeBitmap() {
        // Null when the view or its drawable is absent, for example before loadBadge has finished.
        return badgeImage != null && badgeImage.getDrawable() != null
                ? ((BitmapDrawable) badgeImage.getDrawable()).getBitmap()
                : null;
    }

    @Override
    public Bitmap loadShareBackground(boolean isRtl) {
        // Picks the right-to-left share background when isRtl is true, otherwise the default one.
        return BitmapFactory.decodeResource(getResources(), isRtl
                ? R.drawable.loyalty_share_bg_rtl
                : R.drawable.loyalty_share_bg);
    }

    @Override
    public String getPointsText(int points) {
        // Same template and formatting as the points part of setStatus.
        return getString(R.string.LoyaltyProgram_PointsTemplate, String.valueOf(points));
    }

    public ContentResolver provideContentResolver() {
        return getContentResolver();
    }

    @Override
    public void setMenuVisible(boolean visible) {
        menuVisible = visible;
    }

    @Override
    public void showMoreInfo(final MoreInfoBottomSheetEntity moreInfoBottomSheetEntity) {
        // The FAQ sheet is placed in the full_container view.
        DialogFactory.showMoreInfo(this, getSupportFragmentManager(), moreInfoBottomSheetEntity, R.id.full_container);
    }

    @Override
    public void closeBottomSheet() {
        // Records the close, dismisses the sheet and restores the 5dp elevation that the FAQ menu
        // item removed.
        AnalyticsTracker.getInstance().trackFaqClosed();
        DialogFactory.dismissMoreInfo(getSupportFragmentManager());
        ViewCompat.setElevation(benefitsButtonLayout, (float) BetaUtils.dpToPx(5));
    }
}
