/*
 * Shows the user's loyalty status screen: a tinted badge, name and points from the local loyalty
 * status table, a scrollable story of the other statuses, a row of share buttons and four drifting
 * cloud images. On create it builds the share row and the clouds, then runs a one-shot cursor
 * loader whose first row (current status first) fills the header and whose remaining rows feed the
 * story view. A change of status since the last visit, or a pending upgrade flag, switches the
 * screen into congratulation mode. It also restarts loader id 2, which onCreateLoader builds as a
 * LoyaltyStatusLoader for the user's phone. A share tap either posts a link through the Facebook
 * provider or waits for the badge bitmap, composes a share image in a background task and hands
 * its URI to an in-app provider activity or a system send intent.
 */
package com.veldevia.android.activities.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.controls.loyalty.ScrollableRewardsStoryView;
import com.veldevia.android.helpers.FacebookHelper;
import com.veldevia.android.loaders.LoyaltyStatusLoader;
import com.veldevia.android.loaders.ShareBadgeBuilderTask;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.persistent.CursorHelper;
import com.veldevia.android.provider.Contract;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.social.FacebookProvider;
import com.veldevia.android.social.GooglePlusProvider;
import com.veldevia.android.social.VkProvider;
import com.veldevia.android.utils.Base64;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.LocalizationManager;
import unnamed.Logger;
import com.veldevia.android.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyProgramActivity extends BaseMapActivity implements View.OnClickListener {

    /**
     * Filled by the cursor loader with the status rows after the first; its scroll flag is
     * reported when the activity is destroyed.
     */
    private ScrollableRewardsStoryView mRewardsStoryView;
    /**
     * Pixel height of each share button: 58dp on large screens, 48dp otherwise, scaled by display
     * density (48dp at density 2.0 gives 96px).
     */
    private int mShareImageSize;
    /**
     * Null until the cursor loader delivers a row; onShareFbClicked returns early while it is
     * null.
     */
    private LoyaltyStatus mLoyaltyStatus;
    /**
     * Picasso fills this asynchronously, so its drawable stays null until the image arrives, which
     * onClick has to wait for.
     */
    private ImageView mBadgeImageView;
    //Contains information about what screen is opens this activity
    private String screenOrigin;
    /**
     * Holds every cloud animator started, both the initial sets and the endless loops, so
     * onBaseDestroy can cancel them all.
     */
    private final List<Animator> mCloudAnimators = new ArrayList<>();
    /**
     * Set once on destroy; makeRepeatCloudAnimation checks it so no new loop starts afterwards.
     */
    private boolean mCloudsStopped;

    @Override
    protected void onBaseDestroy() {
        // Must be set before cancelling: cancelling ends each initial animation, whose
        // onAnimationEnd would otherwise start a new infinite loop and add it to the list being
        // iterated.
        mCloudsStopped = true;
        for (Animator animator : mCloudAnimators) {
            animator.cancel();
        }
        mCloudAnimators.clear();
        if (null != mRewardsStoryView) {
            // Sent on destroy so the scroll flag covers the whole visit.
            MixPanelNew.Instance().eventLoyaltyOpen(screenOrigin, mRewardsStoryView.wasScrolled());
        }
    }

    @Override
    protected void onBaseCreated(Bundle savedInstanceState) {

        setContentView(R.layout.loyalty_program_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.LoyaltyProgram_Title);
        boolean isScreenLarge = getResources().getBoolean(R.bool.large_screen);

        screenOrigin = getIntent().getStringExtra("PARAM_SOURCE");
        if (screenOrigin == null) {
            screenOrigin = "my profile";
        }
        mRewardsStoryView = (ScrollableRewardsStoryView) findViewById(R.id.rewards_view);
        // Computed before generateShareButtons, which uses it as each button's height.
        mShareImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) (isScreenLarge ? 58 : 48), getResources().getDisplayMetrics());

        mBadgeImageView = (ImageView) findViewById(R.id.main_badge);
        // Tints the badge with a fixed colour before any image is loaded into it.
        mBadgeImageView.setColorFilter(getResources().getColor(R.color.guid_c27));

        // Both run before the loaders start, so the views they create, including loyalty_cloud3
        // that setCongratulationMode hides, exist when the cursor delivers.
        generateShareButtons();
        generateClouds();

        // Loader id 0 reads the local loyalty status table with its own anonymous callbacks,
        // separate from the activity callbacks used for id 2.
        getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // The sort puts the row flagged is_current first and the rest in id order, so the
                // first row is taken as the current status.
                return new CursorLoader(getApplicationContext(), Contract.LoyaltyStatus.CONTENT_URI, null, null, null, "is_current DESC, _id ASC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // On an empty cursor nothing is shown or saved, but the loader is still destroyed
                // below.
                if (data.moveToFirst()) {
                    LoyaltyStatus currentStatus = CursorHelper.cursorToLoyaltyStatus(data);
                    updateStatusInfo(currentStatus);
                    mLoyaltyStatus = currentStatus;

                    // Collects only the rows after the first; the current row is not added to this
                    // list.
                    List<LoyaltyStatus> statuses = new ArrayList<>();
                    while (data.moveToNext()) {
                        LoyaltyStatus status = CursorHelper.cursorToLoyaltyStatus(data);
                        statuses.add(status);
                    }

                    // With a single row the story view is left untouched, but the stored id below
                    // is still updated.
                    if (statuses.size() > 0) {
                        // Congratulation mode starts when the stored last-seen id differs from the
                        // current one (stored 3, current 4) or a pending upgrade is recorded,
                        // meaning any value other than -1.
                        if (AppProfile.getInstance().getLatsKnownLoyaltyStatusId() != currentStatus.getId() || AppProfile.getInstance().getPendingLoyaltyStatusUpgrade() != -1) {
                            setCongratulationMode();
                            LoyaltyStatus prevStatus = null;
                            // Looks for an entry with the current id at index 1 or more and takes
                            // the entry before it as the previous status; if none is found the
                            // current id is passed instead.
                            for (int i = 0; i < statuses.size(); i++) {
                                if (statuses.get(i).getId() == (currentStatus.getId()) && i >= 1) {
                                    prevStatus = statuses.get(i - 1);
                                    break;
                                }
                            }
                            mRewardsStoryView.applyStatuses(statuses, prevStatus == null ? currentStatus.getId() : prevStatus.getId(), true);
                        } else {
                            mRewardsStoryView.applyStatuses(statuses, currentStatus.getId(), false);
                        }
                    }
                    // Storing the id and clearing the pending flag makes the next visit open in
                    // normal mode unless the status changes again.
                    AppProfile.getInstance().setLatsKnownLoyaltyStatusId(currentStatus.getId());
                    AppProfile.getInstance().setPendingLoyaltyStatusUpgrade(-1);
                }
                // Destroyed after the first delivery so later changes to the table do not re-run
                // this logic and trigger congratulation mode again.
                getSupportLoaderManager().destroyLoader(loader.getId());
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        });

        // restartLoader forces a fresh load on every create; onCreateLoader below builds id 2 with
        // this activity as callbacks.
        getSupportLoaderManager().restartLoader(2, null, LoyaltyProgramActivity.this);
    }

    @SuppressLint("StringFormatMatches")
    private void setCongratulationMode() {
        findViewById(R.id.lbl_congrat).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_loyalty_desc).setVisibility(View.GONE);
        findViewById(R.id.share_divider).setVisibility(View.GONE);

        // Reward and maximum reward as whole numbers with the configured currency; the template
        // gets the reward twice, then the maximum.
        String amountWithCurrency = StringUtils.buildIntegerPriceWithCurrency(Settings.getInstance().getInviteFriends().getRewardAmount(), Settings.getInstance().getCurrency(), false);
        String maxAmountWithCurrency = StringUtils.buildIntegerPriceWithCurrency(Settings.getInstance().getInviteFriends().getMaxRewardAmount(), Settings.getInstance().getCurrency(), false);
        TextView message = (TextView) findViewById(R.id.txt_share_message);
        message.setText(getString(R.string.LoyaltyProgram_ShareMessageCongrat, amountWithCurrency, amountWithCurrency, maxAmountWithCurrency));

        // The cloud is only hidden; its animators keep running on the invisible view.
        findViewById(R.id.loyalty_cloud3).setVisibility(View.GONE);
    }

    private void updateStatusInfo(LoyaltyStatus status) {
        TextView statusNameView = (TextView) findViewById(R.id.loyalty_status);
        TextView statusPointsView = (TextView) findViewById(R.id.loyalty_points);

        statusNameView.setText(status.getName());
        String pointsStr = String.valueOf(status.getPoints());
        // Fills the points template and bolds only the number inside it, so with 120 points just
        // "120" is bold.
        statusPointsView.setText(StringUtils.applyTextWeight(getString(R.string.LoyaltyProgram_PointsTemplate, pointsStr), pointsStr, "sans-serif", Typeface.BOLD));

        // The load is asynchronous; until it finishes the badge drawable stays null.
        Picasso.get().load(status.getImageUrl()).into(mBadgeImageView);
    }

    private void generateShareButtons() {
        LinearLayout shareGroup = (LinearLayout) findViewById(R.id.share_group);
        // Clearing first lets the row be rebuilt without duplicate buttons.
        shareGroup.removeAllViews();
        // Starts at 2 for the Facebook and general share buttons, which are always added.
        int shareButtonCount = 2;

        shareGroup.addView(generateShareButton(R.drawable.ic_share_fb_circle, R.id.loyalty_share_fb));
        // isRussia branch: VK, then WhatsApp if installed or Google+ if not, so this branch always
        // yields 4 buttons.
        if (Settings.getInstance().isRussia()) {
            shareGroup.addView(generateShareButton(R.drawable.ic_share_vk_circle, R.id.loyalty_share_vk));
            if (DeviceUtils.isAppPackageExist("com.whatsapp")) {
                shareGroup.addView(generateShareButton(R.drawable.ic_share_whatsapp_circle, R.id.loyalty_share_whatsapp));
            } else {
                shareGroup.addView(generateShareButton(R.drawable.ic_share_gplus_circle, R.id.loyalty_share_gplus));

            }
            shareButtonCount += 2;

        } else {
            // Other regions: Google+ always and WhatsApp only when installed, giving 3 or 4
            // buttons.
            shareGroup.addView(generateShareButton(R.drawable.ic_share_gplus_circle, R.id.loyalty_share_gplus));
            shareButtonCount++;
            if (DeviceUtils.isAppPackageExist("com.whatsapp")) {
                shareGroup.addView(generateShareButton(R.drawable.ic_share_whatsapp_circle, R.id.loyalty_share_whatsapp));
                shareButtonCount++;
            }
        }
        shareGroup.addView(generateShareButton(R.drawable.ic_share_more_circle, R.id.loyalty_share_native));
        // The weight sum equals the child count and each button weighs 1, so 4 buttons take a
        // quarter of the row each.
        shareGroup.setWeightSum(shareButtonCount);
    }

    private ImageView generateShareButton(int imageResourceId, int buttonId) {
        ImageView shareButton = new ImageView(this);
        shareButton.setAdjustViewBounds(true);
        // onClick maps this id to a share provider code.
        shareButton.setId(buttonId);
        shareButton.setClickable(true);
        // The content description follows the icon; any other icon, here the general share button,
        // gets the general text.
        if (imageResourceId == R.drawable.ic_share_fb_circle) {
                shareButton.setContentDescription(getString(R.string.ShareWithFacebook));
        } else if (imageResourceId == R.drawable.ic_share_gplus_circle) {
                shareButton.setContentDescription(getString(R.string.ShareWithGoogle));
        } else if (imageResourceId == R.drawable.ic_share_vk_circle) {
                shareButton.setContentDescription(getString(R.string.ShareWithVK));
        } else if (imageResourceId == R.drawable.ic_share_whatsapp_circle) {
                shareButton.setContentDescription(getString(R.string.ShareWithWhatsApp));
        } else {
                shareButton.setContentDescription(getString(R.string.ShareGeneral));
        }
        shareButton.setImageDrawable(buildShareButtonSelector(imageResourceId));
        shareButton.setOnClickListener(this);
        shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Zero width with weight 1 lets the weights split the row; the height is the fixed size
        // computed on create.
        shareButton.setLayoutParams(new LinearLayout.LayoutParams(0, mShareImageSize, 1.0f));
        return shareButton;
    }

    private Drawable buildShareButtonSelector(int imageResourceId) {
        StateListDrawable states = new StateListDrawable();
        Drawable image = getResources().getDrawable(imageResourceId);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{image, getResources().getDrawable(R.drawable.press_overlay_circle)});
        // The pressed state draws the circular overlay on top of the icon.
        states.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
        // An empty state set matches every state, so it must come after the pressed entry because
        // StateListDrawable uses the first match.
        states.addState(new int[]{}, image);
        return states;
    }

    @Override
    public void onClick(final View view) {
        // Codes read by sendShareIntent: 0 Facebook, 1 Google+, 2 WhatsApp, 4 VK, 5 system
        // chooser; an unmatched id keeps 0.
        int provider = 0;

        if (view.getId() == R.id.loyalty_share_fb) {
                provider = 0;
        } else if (view.getId() == R.id.loyalty_share_gplus) {
                provider = 1;
        } else if (view.getId() == R.id.loyalty_share_whatsapp) {
                provider = 2;
        } else if (view.getId() == R.id.loyalty_share_vk) {
                provider = 4;
        } else if (view.getId() == R.id.loyalty_share_native) {
                provider = 5;
        }

        // Code 0 takes the Facebook link-post path, which needs no bitmap; every other code builds
        // an image from the badge.
        if (provider != 0) {
            if (mBadgeImageView.getDrawable() != null) {
                // The loaded badge bitmap becomes the picture inside the share image.
                Bitmap badge = ((BitmapDrawable) mBadgeImageView.getDrawable()).getBitmap();
                onShareClicked(mLoyaltyStatus, provider, badge);
            } else {
                // Badge image is not loaded yet: retry a few times before giving up
                mBadgeImageView.postDelayed(new Runnable() {

                    // The first check runs 250 ms after the tap, then up to 21 more follow at 250
                    // ms steps, so the error appears after about 5.5 s (22 × 250 ms).
                    int retry = 0;

                    @Override
                    public void run() {
                        if (mBadgeImageView.getDrawable() != null) {
                            // Re-enters onClick with the same view once the image exists, so the
                            // normal share path runs.
                            onClick(view);
                        } else {
                            // Retrying also stops when the activity is no longer visible; in that
                            // case no dialog is shown.
                            if (retry < 21 && mBadgeImageView != null && isActivityVisible()) {
                                retry++;
                                mBadgeImageView.postDelayed(this, 250L);
                            } else {
                                if (mBadgeImageView != null) {
                                    if (isActivityVisible()) {
                                        //Show dialog "General error"
                                        LoyaltyProgramActivity.this.unmask();
                                        DisplayUtils.fragmentDialog(getSupportFragmentManager(), new Handler(),
                                                getString(R.string.general_pop_up_dialog_title_notice),
                                                getString(R.string.InviteFriends_GeneralError),
                                                getString(R.string.general_pop_up_dialog_btn_ok), null);

                                        // Recorded as a non-fatal so these timeouts are counted.
                                        FirebaseCrashlytics.getInstance().recordException(new NullPointerException("mBadgeImageView.getDrawable() was null when click on share"));
                                    }
                                }
                            }
                        }
                    }
                }, 250L);
                // Calls mask() while waiting; the timeout path calls unmask().
                mask();

            }
        } else {
            onShareFbClicked(mLoyaltyStatus);
        }
    }

    public void onShareClicked(final LoyaltyStatus status, final int shareProvider, final Bitmap badge) {
        // The background picks the mirrored variant for right-to-left layouts.
        Bitmap background = ((BitmapDrawable) getResources().getDrawable(LocalizationManager.isRTL() ? R.drawable.loyalty_share_bg_rtl : R.drawable.loyalty_share_bg)).getBitmap();

        String pointsText = getString(R.string.LoyaltyProgram_PointsTemplate, status.getPoints());

        // The task composes background, badge, upper-cased name and points text; its response
        // carries the URI of the built image.
        ShareBadgeBuilderTask buildShareTask = new ShareBadgeBuilderTask(background, badge, status.getName().toUpperCase(), pointsText) {
            @Override
            protected void onPreExecute() {
                mask();
            }

            @Override
            protected void onPostExecute(LoaderResponse loaderResponse) {
                unmask();
                // A null URI means nothing is shared and no message is shown.
                if (null != loaderResponse.getData()) {
                    sendShareIntent(status, shareProvider, (Uri) loaderResponse.getData());
                }
            }
        };
        DeviceUtils.compatExecuteOnExecutor(buildShareTask);
    }

    /**
     * Facebook, Google+ and VK go through in-app provider activities set up at the bottom;
     * WhatsApp and the chooser start system send intents directly and skip that block, including
     * its share event.
     */
    private void sendShareIntent(LoyaltyStatus status, int shareProvider, Uri fileUri) {

        Intent shareIntent = null;
        switch (shareProvider) {
            case 0:
                shareIntent = new Intent(this, FacebookProvider.class);
                MixPanelNew.Instance().eventLoyaltyShare("FB");
                break;
            case 1:
                shareIntent = new Intent(this, GooglePlusProvider.class);
                MixPanelNew.Instance().eventLoyaltyShare("G+");
                break;
            case 2:
                Intent whatsappShareIntent;
                whatsappShareIntent = new Intent(Intent.ACTION_SEND);
                whatsappShareIntent.setType("image/*");
                // Grants the receiving app read access to the image URI.
                whatsappShareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                whatsappShareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                whatsappShareIntent.putExtra(Intent.EXTRA_TEXT, status.getShareText());
                // Limits the send to the WhatsApp package.
                whatsappShareIntent.setPackage("com.whatsapp");

                startActivity(whatsappShareIntent);
                MixPanelNew.Instance().eventLoyaltyShare("WhatsApp");
                break;
            case 4:
                shareIntent = new Intent(this, VkProvider.class);
                MixPanelNew.Instance().eventLoyaltyShare("VK");
                break;
            case 5:
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intent.putExtra(Intent.EXTRA_TEXT, status.getShareText());
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The chooser lets the user pick any app that accepts images.
                startActivity(Intent.createChooser(intent, "Choose your way"));
                MixPanelNew.Instance().eventLoyaltyShare("NATIVE");
                break;

        }
        // Set only for codes 0, 1 and 4.
        if (shareIntent != null) {
            // setFlags replaces any existing flags with just the read grant.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Carries whether the user has a company and the status name.
            FacebookHelper.getInstance().sendShareEvent(Settings.getInstance().getUser().hasCompany(), status.getName());
            // Any exception while filling extras or starting the activity is only printed, and the
            // share is dropped.
            try {
                shareIntent.putExtra("PARAM_TYPE", "ACTION_SHARE_PHOTO");
                shareIntent.putExtra("PARAM_FILE_URI", fileUri);
                shareIntent.putExtra("PARAM_TEXT", status.getShareText());
                startActivityForResult(shareIntent, 33);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onShareFbClicked(final LoyaltyStatus status) {
        // Returns when the cursor loader has not yet delivered a status.
        if (status == null) {
            return;
        }

        FacebookHelper.getInstance().sendShareEvent(Settings.getInstance().getUser().hasCompany(), status.getName());

        // Shares a link instead of an image, so no badge bitmap is needed here.
        String link = generateFbUrl(status);

        Intent shareIntent = new Intent(this, FacebookProvider.class);

        try {
            shareIntent.putExtra("PARAM_TYPE", "ACTION_SHARE_POST");
            shareIntent.putExtra("PARAM_SHARE_LINK", link);
            shareIntent.putExtra("PARAM_TEXT", status.getShareText());
            startActivityForResult(shareIntent, 33);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a Base64 token to the configured base URL; the token is the comma-joined coupon
     * code, status name, image URL, points and language, such as "CODE,Gold,<image url>,120,en".
     */
    private String generateFbUrl(final LoyaltyStatus status) {
        String baseUrl = Settings.getInstance().getLoyaltyShareBaseUrl();
        String rawToken = TextUtils.join(",", new String[]{
                Settings.getInstance().getInviteFriends().getRewardCouponCode(),
                status.getName(),
                status.getImageUrl(),
                String.valueOf(status.getPoints()),
                LocalizationManager.getLanguage()
        });
        // getBytes uses the platform default charset.
        String token = Base64.encodeBytes(rawToken.getBytes());
        String shareUrl = baseUrl + token;

        Logger.d("GT/LoyaltyProgramActivity", "Share url: " + shareUrl);
        return shareUrl;
    }

    /**
     * Restarts from the same start point forever; each repeat gets a new random duration.
     */
    private synchronized void makeRepeatCloudAnimation(final View view, final float from, final float to, final long duration) {
        if (mCloudsStopped) {
            return;
        }

        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", from, to);
        anim.setDuration(duration);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.RESTART);

        anim.setInterpolator(new LinearInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(final Animator animation) {
                // A whole number from 0 to 9999 with a random sign, so each cycle lasts 40001 to
                // 59999 ms.
                int random = (int) (10000 * Math.random()) * (Math.random() > 0.5 ? 1 : -1);
                animation.setDuration(50000 + random);
                super.onAnimationRepeat(animation);
            }
        });
        mCloudAnimators.add(anim);
        anim.start();
    }

    private void generateClouds() {
        int screenWidth = DeviceUtils.getScreenWidth(this);
        RelativeLayout cloudGroup = (RelativeLayout) findViewById(R.id.data_group);

        boolean isLargeScreen = getResources().getBoolean(R.bool.large_screen);
        // On non-large screens every cloud sits 10dp higher.
        float offset = isLargeScreen ? 0 : 10.0f;

        //1st cloud
        int cloud1width = (int) dpToPixels(81f);
        // Cloud 1 starts 56dp from the right edge and drifts left; it gets no explicit size, so
        // the 81dp width only sets how far past the left edge it travels.
        ImageView cloud1 = createCloud(R.drawable.ic_loyalty_cloud, screenWidth - dpToPixels(56f) - cloud1width, dpToPixels(90f - offset), R.id.loyalty_cloud1);
        // Index 0 puts each cloud beneath the group's other children.
        cloudGroup.addView(cloud1, 0);
        // Before layout the view's left is 0, so getX() returns the translation set by setX and
        // the animation starts where the cloud was placed; -width means fully past the left edge.
        createInitialAnimation(cloud1, cloud1.getX(), -cloud1width, cloud1width, screenWidth, 30000);

        //2nd cloud
        int cloud2width = (int) dpToPixels(60f);
        ImageView cloud2 = createCloud(R.drawable.ic_loyalty_cloud_flip, dpToPixels(120f), dpToPixels(140f - offset), cloud2width, (int) dpToPixels(35f), R.id.loyalty_cloud2);
        cloudGroup.addView(cloud2, 0);
        // Cloud 2 drifts right until its left edge reaches the screen width.
        createInitialAnimation(cloud2, cloud2.getX(), screenWidth, cloud2width, screenWidth, 26000);

        //3rd cloud
        int cloud3width = (int) dpToPixels(91f);
        // Cloud 3 drifts left; congratulation mode hides it by this id.
        ImageView cloud3 = createCloud(R.drawable.ic_loyalty_cloud, screenWidth - dpToPixels(14f) - cloud3width, dpToPixels(215f - offset), cloud3width, (int) dpToPixels(51f), R.id.loyalty_cloud3);
        cloudGroup.addView(cloud3, 0);
        createInitialAnimation(cloud3, cloud3.getX(), -cloud3width, cloud3width, screenWidth, 35000);

        //4th cloud
        int cloud4width = (int) dpToPixels(60f);
        // Cloud 4 starts 6dp from the left and drifts right.
        ImageView cloud4 = createCloud(R.drawable.ic_loyalty_cloud_flip, dpToPixels(6f), dpToPixels(265f - offset), cloud4width, (int) dpToPixels(35f), R.id.loyalty_cloud4);
        cloudGroup.addView(cloud4, 0);
        createInitialAnimation(cloud4, cloud4.getX(), screenWidth, cloud4width, screenWidth, 29000);
    }

    /**
     * Adds a fixed pixel size to the basic cloud.
     */
    private ImageView createCloud(final int imageResource, final float x, final float y, final int width, final int height, final int viewId) {
        ImageView cloud = createCloud(imageResource, x, y, viewId);
        cloud.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        return cloud;
    }

    private ImageView createCloud(final int imageResource, final float x, final float y, final int viewId) {
        ImageView cloud = new ImageView(this);
        cloud.setId(viewId);
        cloud.setImageResource(imageResource);
        cloud.setAdjustViewBounds(true);
        // Before layout left and top are 0, so these set the translation directly.
        cloud.setX(x);
        cloud.setY(y);
        return cloud;
    }

    private float dpToPixels(final float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Drifts the cloud from its placed position to the edge in the given time while fading in over
     * the first 2 s, then hands over to an endless full-width loop.
     */
    private void createInitialAnimation(final View view, final float from, final float to, final int viewWidth, final int screenWidth, final long time) {

        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", from, to);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(time);
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // Keeps the first pass's direction: a leftward cloud repeats from the right edge
                // to fully off the left, e.g. screen 1080px, width 243px gives 1080 to -243; a
                // rightward one runs -width to screenWidth.
                float newFrom = from > to ? screenWidth : -viewWidth;
                float newTo = from > to ? -viewWidth : screenWidth;
                // Same range as the repeat listener: 40001 to 59999 ms.
                int random = (int) (10000 * Math.random()) * (Math.random() > 0.5 ? 1 : -1);
                makeRepeatCloudAnimation(view, newFrom, newTo, 50000 + random);
            }
        });

        // Fades in from transparent over 2 s, speeding up.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(2000);
        fadeAnim.setInterpolator(new AccelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim, fadeAnim);
        // The set is stored, not the inner animator; cancelling the set still ends the inner one,
        // which is why mCloudsStopped guards the loop.
        mCloudAnimators.add(set);
        set.start();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
                finish();
        }
        // Returns true for every item, so no item is passed on.
        return true;
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(final int id, final Bundle data) {
        // Id 2 gets a LoyaltyStatusLoader for the user's phone; other ids fall through to the base
        // class.
        return id == 2 ? new LoyaltyStatusLoader(getApplicationContext(), Settings.getInstance().getUser().getPhone()) : super.onCreateLoader(id, data);
    }
}
