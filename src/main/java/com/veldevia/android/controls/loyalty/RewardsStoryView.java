/*
 * Draws a winding road of stacked U-turns, one turn per loyalty status, puts a badge view on each
 * turn and a car image on the current status, and can animate the car to the next status.
 * applyStatuses is the entry point. Once the view has a width, it calls generatePath, which builds
 * the path, the badges and measurePath. It then calls setCurrentStatus, which places the car and
 * scrolls, and optionally upgradeToNewStatus. Car positions are distances along measurePath,
 * derived from the same arc and straight-line lengths that generatePath draws, so the two must
 * change together. Scrolling is clamped to maxScrollY, which is recomputed from pathHeight and the
 * visible height.
 */
package com.veldevia.android.controls.loyalty;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.controls.map.MapImageFactory;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.utils.StringUtils;
import com.veldevia.android.utils.ViewIdGenerator;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 *
 * Drawing rewards story path and moving car image to selected level position
 *
 */
public class RewardsStoryView extends FrameLayout {

    private LayoutInflater mInflater;

    private int sidePadding;
    private float arcSize;
    private float roadWidth;
    /**
     * Reusable out-buffers for PathMeasure.getPosTan: pos receives x and y, tan the tangent.
     * setCurrentStatus and the upgrade animation both write into them, and scrolling reads pos[1]
     * afterwards.
     */
    private float[] pos;
    private float[] tan;
    /**
     * Index into statuses of the level the car stands on; the upgrade path changes it only in the
     * animation's end callback.
     */
    private int currentStatusIndex;
    private Path path;
    /**
     * Measures only the first contour of path, which ends before the closing quarter arc that
     * generatePath adds as a separate contour.
     */
    private PathMeasure measurePath;
    private Paint roadPaint;
    private Paint dashPaint;
    private ImageView carImageView;
    private int imageMargin;
    private int carWidth;
    private int carHeight;
    private int numberOfLevels;
    /**
     * Equals (numberOfLevels + 0.5) * arcSize, truncated; it is used both as this view's layout
     * height and as the scroll extent.
     */
    private int pathHeight;
    /**
     * pathHeight minus the visible height; scrollBy and scrollStoryToPosition clamp the scroll
     * position to it.
     */
    private int maxScrollY;
    /**
     * Maps each status index to the generated view ID of that status's badge, filled in path order
     * by generatePath.
     */
    private SparseIntArray badgesArray;

    private int selectedBadgeColor;
    private int unreachedBadgeColor;
    private int unreachedBadgeTextColor;

    private Rect localVisibleRect;
    private List<LoyaltyStatus> statuses;
    private String pointsTemplate;

    public RewardsStoryView(Context context) {
        super(context);
        init();
    }

    public RewardsStoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RewardsStoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A FrameLayout skips onDraw by default, and the road is painted there, so drawing must be
        // enabled.
        setWillNotDraw(false);

        badgesArray = new SparseIntArray();
        localVisibleRect = new Rect();

        sidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        arcSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics());
        roadWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        imageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        // The car is created once here but attached only by setCurrentStatus, because generatePath
        // removes all children.
        carImageView = new ImageView(getContext());
        if (!isInEditMode()) {
            carImageView.setImageResource(MapImageFactory.getTaxiImageResource());
        }
        carWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        carHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        carImageView.setLayoutParams(new FrameLayout.LayoutParams(carWidth, carHeight));

        pointsTemplate = getContext().getString(R.string.LoyaltyProgram_PointsTemplate);

        selectedBadgeColor = getResources().getColor(R.color.guid_c27);
        unreachedBadgeColor = getResources().getColor(R.color.guid_c26);
        unreachedBadgeTextColor = getResources().getColor(R.color.guid_c8);

        roadPaint = new Paint();
        roadPaint.setColor(unreachedBadgeColor);
        roadPaint.setStrokeWidth(roadWidth);
        roadPaint.setStyle(Paint.Style.STROKE);

        // Thin dashed stroke drawn over the wide road in onDraw, 10 px on and 20 px off.
        dashPaint = new Paint();
        dashPaint.setColor(getResources().getColor(R.color.guid_c2));
        dashPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));

        mInflater = LayoutInflater.from(getContext());
        path = new Path();
        pos = new float[]{0, 0};
        tan = new float[]{0, 0};
    }

    /**
     * Linear search returning the first status with the given ID; an unknown ID resolves to index
     * 0.
     */
    private int statusIdToIndex(int statusId) {

        for (int i = 0; i < statuses.size(); i++) {
            if (statuses.get(i).getId() == statusId) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Stores the statuses and sizes the path. Building the path needs the measured width, so
     * before the first layout the work is deferred to a one-shot global layout listener. With
     * showUpgrade, the car is first placed on the current status and then animated one level
     * further.
     */
    public void applyStatuses(final List<LoyaltyStatus> statuses, final int currentStatusId, final boolean showUpgrade) {
        this.statuses = statuses;
        numberOfLevels = statuses.size();

        currentStatusIndex = statusIdToIndex(currentStatusId);
        // Example: arcSize 75 and 3 levels give 75 * 4 - 37.5 = 262.5, truncated to 262.
        pathHeight = (int) (arcSize * (numberOfLevels + 1) - arcSize / 2);

        if (getMeasuredWidth() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    // The listener removes itself first so the path is built only once; before
                    // Jelly Bean the removal method has a different name.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    generatePath(statuses, currentStatusIndex);
                    setCurrentStatus(currentStatusIndex, showUpgrade);

                    if (showUpgrade) {
                        upgradeToNewStatus(statusIdToIndex(currentStatusId) + 1);
                    }
                }
            });
        } else {
            generatePath(statuses, currentStatusIndex);
            setCurrentStatus(currentStatusIndex, showUpgrade);

            invalidateMaxScrollY();

            if (showUpgrade) {
                upgradeToNewStatus(statusIdToIndex(currentStatusId) + 1);
            }
        }
    }

    /**
     * The first contour is a quarter arc, numberOfLevels half arcs and numberOfLevels + 1 straight
     * lines, each straightPieceHorizontal long, so straightPiece recovers one half-arc length. The
     * distance (index + 1) * (half arc + line) covers the quarter arc, index + 1 lines and index +
     * 0.5 half arcs, which is the middle of turn index. Example: index 0 is the quarter arc, one
     * line, then half of the first turn.
     */
    private void setCurrentStatus(int index, boolean prepareForUpgrade) {
        float width = getMeasuredWidth();
        float straightPieceHorizontal = width - sidePadding - sidePadding - arcSize;
        float straightPiece = (measurePath.getLength() - (numberOfLevels + 1) * straightPieceHorizontal) / (statuses.size() + 0.5f);

        float startDist = straightPiece * (index + 1) + (index + 1) * straightPieceHorizontal;
        measurePath.getPosTan(startDist, pos, tan);

        moveCarTo(pos, tan);

        // generatePath removes every child, so the car must be re-added after each rebuild.
        if (carImageView.getParent() == null) {
            addView(carImageView);
        }

        scrollStoryToPosition(pos[1], prepareForUpgrade);
    }

    /**
     * Centres the car on the point and turns it along the tangent. atan2 gives the direction in
     * degrees, 0 for a tangent pointing right, and 90 is added, so a rightward tangent yields 90
     * and a downward one 180.
     */
    private void moveCarTo(float[] pos, float[] tan) {
        carImageView.setX(pos[0] - carWidth / 2);
        carImageView.setY(pos[1] - carHeight / 2);

        // calculate the degree angle and rotate the car image
        carImageView.setRotation((float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI) + 90f);
    }

    /**
     * Upgrade to new level function
     * Calculate path segment for movement
     * Move car icon from current to new status position
     * Animate new status badge color
     *
     * @param newStatusIndex new status position
     */
    private void upgradeToNewStatus(final int newStatusIndex) {
        // Only indices 1 to numberOfLevels - 1 are accepted, since the move starts from the
        // previous status; when the current status is the last one, applyStatuses passes
        // numberOfLevels and nothing happens.
        if (newStatusIndex > numberOfLevels - 1 || newStatusIndex < 1) {
            return;
        }

        float width = getMeasuredWidth();
        float straightPieceHorizontal = width - sidePadding - sidePadding - arcSize;
        float straightPiece = (measurePath.getLength() - (numberOfLevels + 1) * straightPieceHorizontal) / (statuses.size() + 0.5f);

        // startDist is the turn of status newStatusIndex - 1 and endDist the turn of
        // newStatusIndex, using the same formula as setCurrentStatus.
        float startDist = straightPiece * (newStatusIndex) + (newStatusIndex) * straightPieceHorizontal;
        float endDist = straightPiece * (newStatusIndex + 1) + (newStatusIndex + 1) * straightPieceHorizontal;

        Path segmentPath = new Path();
        // The segment starts with a moveTo, so its own PathMeasure runs from 0 at the old status
        // to its full length at the new one.
        measurePath.getSegment(startDist, endDist, segmentPath, true);

        final PathMeasure segmentMeasure = new PathMeasure(segmentPath, false);

        ValueAnimator pathAnimator = ValueAnimator.ofFloat(0, 1f);
        pathAnimator.setDuration(4000);
        pathAnimator.setInterpolator(new LinearInterpolator());
        pathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The linear fraction times the segment length gives the distance, so the car
                // moves at constant speed over the 4000 ms.
                segmentMeasure.getPosTan(segmentMeasure.getLength() * animation.getAnimatedFraction(), pos, tan);
                moveCarTo(pos, tan);
            }
        });
        pathAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                currentStatusIndex = newStatusIndex;
            }
        });

        // badge1 is the badge of the status being left and badge2 that of the status being
        // reached, looked up through their generated IDs.
        final ImageView badge1 = (ImageView) findViewById(badgesArray.get(newStatusIndex - 1)).findViewById(R.id.img_badge);
        final ImageView badge2 = (ImageView) findViewById(badgesArray.get(newStatusIndex)).findViewById(R.id.img_badge);
        final int r = Color.red(selectedBadgeColor);
        final int g = Color.green(selectedBadgeColor);
        final int b = Color.blue(selectedBadgeColor);
        // Fades the selected colour off the old badge between 300 and 800 ms, then removes the
        // filter, giving it the unfiltered look addInfoBadge uses for reached statuses.
        ValueAnimator alphaAnimation1 = ValueAnimator.ofInt(255, 0);
        alphaAnimation1.setDuration(500);
        alphaAnimation1.setStartDelay(300);
        alphaAnimation1.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                badge1.clearColorFilter();
            }
        });
        alphaAnimation1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                badge1.setColorFilter(Color.argb(alpha, r, g, b), PorterDuff.Mode.SRC_ATOP);
            }
        });

        // Fades the selected colour onto the new badge from 3500 to 4000 ms, so it finishes as the
        // car arrives.
        ValueAnimator alphaAnimation2 = ValueAnimator.ofInt(0, 255);
        alphaAnimation2.setDuration(500);
        alphaAnimation2.setStartDelay(3500);
        alphaAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                badge2.setColorFilter(Color.argb(alpha, r, g, b), PorterDuff.Mode.SRC_ATOP);
            }
        });

        AnimatorSet set = new AnimatorSet();
        // All three animators start at once, and only their start delays set the order of the
        // effects.
        set.playTogether(pathAnimator, alphaAnimation1, alphaAnimation2);
        set.start();

        scrollStoryToPosition(pos[1], true);
    }

    /**
     * Scrolls so the given y sits near the top, offset by half an arc, roadWidth and 5 px. When
     * preparing an upgrade in a viewport shorter than two arcs plus roadWidth, the offset shrinks
     * by 2 * roadWidth. Example: selectedY 300, arcSize 75 and roadWidth 15 give 242 normally and
     * 272 in that case.
     */
    private void scrollStoryToPosition(float selectedY, boolean prepareForUpgrade) {
        int scrollY;
        // Refreshes localVisibleRect and maxScrollY, both read below.
        invalidateMaxScrollY();

        if (prepareForUpgrade && (localVisibleRect.height() < arcSize * 2 + roadWidth)) {
            scrollY = (int) (selectedY - arcSize / 2 + roadWidth - 5);
        } else {
            scrollY = (int) (selectedY - arcSize / 2 - roadWidth - 5);
        }

        scrollTo(0, Math.min(maxScrollY, Math.max(scrollY, 0)));
    }

    /**
     * Clears the children, path and badge map, and sets the layout height to pathHeight, so layout
     * params must already exist. It then draws a zigzag whose rows are arcSize apart.
     */
    private void generatePath(final List<LoyaltyStatus> statuses, final int currentStatusIndex) {
        removeAllViews();
        path.reset();
        path = new Path();
        badgesArray.clear();

        getLayoutParams().height = pathHeight;
        requestLayout();

        float width = getMeasuredWidth();
        int m = 0;
        float widthOfCurveContainer = width - sidePadding;

        float lowerY;
        float upperY;
        float arcCorrection = arcSize / 4;

        // Iteration n builds the turn for status n - 2 and the straight line after it; n = 1 is
        // the opening quarter arc, which has no badge. Row n ends at y = arcSize * (n - 0.75), for
        // example 18.75 when n = 1 and arcSize is 75.
        for (int n = 1; n < numberOfLevels + 2; n++) {
            RectF ovalRect;

            lowerY = arcSize * n - 3 * arcCorrection;
            upperY = lowerY + arcSize;

            // Gives -1 for statuses before the current one, 0 for the current one and 1 for later
            // ones; addInfoBadge colours the badge from this.
            int badgeState = (n - 2) - currentStatusIndex < 0 ? -1 : (n - 2) - currentStatusIndex > 0 ? 1 : 0;

            // Odd rows turn on the right and then head left; even rows turn on the left and then
            // head right.
            if (n % 2 == 1) {
                if (n == 1) {
                    ovalRect = new RectF(
                            widthOfCurveContainer - arcSize,
                            -arcCorrection * 3,
                            widthOfCurveContainer,
                            +arcCorrection);

                    // Quarter circle clockwise from its rightmost point to its bottom, which
                    // starts the first contour at the top right.
                    path.addArc(ovalRect, 0f, 90f);
                    path.lineTo(sidePadding + arcSize / 2, lowerY);
                } else {
                    ovalRect = new RectF(
                            widthOfCurveContainer - arcSize,
                            lowerY - arcSize,
                            widthOfCurveContainer,
                            upperY - arcSize);
                    // Sweeps 180 degrees clockwise from the top point round the right side. The
                    // oval's top equals the previous row's y, so the arc continues the previous
                    // line; m tracks n - 2, so badgesArray keys equal status indices.
                    path.arcTo(ovalRect, 270f, 180f);
                    path.lineTo(sidePadding + arcSize / 2, lowerY);
                    badgesArray.put(m++, addInfoBadge(ovalRect, statuses.get(n - 2), false, badgeState).getId());
                }
            } else {
                ovalRect = new RectF(
                        sidePadding,
                        lowerY - arcSize,
                        sidePadding + arcSize,
                        upperY - arcSize);
                // A negative sweep runs counter-clockwise, turning round the left side.
                path.arcTo(ovalRect, 270f, -180f);
                path.lineTo(widthOfCurveContainer - arcSize / 2, lowerY);
                badgesArray.put(m++, addInfoBadge(ovalRect, statuses.get(n - 2), true, badgeState).getId());
            }
        }

        // The closing quarter arc sits after the last line, on the side that line ran to: the
        // right for an odd level count, the left for an even one.
        lowerY = arcSize * (numberOfLevels + 1);
        upperY = lowerY + arcSize;

        if (numberOfLevels % 2 == 1) {
            RectF ovalRect = new RectF(
                    widthOfCurveContainer - arcSize,
                    lowerY - arcCorrection * 3,
                    widthOfCurveContainer,
                    upperY - arcCorrection * 3);

            // addArc starts a new contour, so measurePath leaves this arc out, and
            // setCurrentStatus's length arithmetic depends on that.
            path.addArc(ovalRect, 270f, 90f);
        } else {
            RectF ovalRect = new RectF(
                    sidePadding,
                    lowerY - arcCorrection * 3,
                    sidePadding + arcSize,
                    upperY - arcCorrection * 3);

            path.addArc(ovalRect, 180f, 90f);
        }

        // Rebuilt from the finished path, because setCurrentStatus and upgradeToNewStatus read
        // lengths and positions from it.
        measurePath = new PathMeasure(path, false);
        postInvalidate();
    }

    /**
     * Inflates a left or right badge layout, fills in the points and name, colours it by
     * badgeState, and positions it inside the turn's oval.
     */
    private View addInfoBadge(final RectF ovalRect, final LoyaltyStatus status, boolean isLeft, int badgeState) {
        final View infoBadgeView = mInflater.inflate(isLeft ? R.layout.loyalty_info_badge_left : R.layout.loyalty_info_badge_right, this, false);

        // A unique ID lets upgradeToNewStatus find this badge again through badgesArray.
        infoBadgeView.setId(ViewIdGenerator.generateViewId());
        String points = String.valueOf(status.getPoints());
        String sentence = String.format(pointsTemplate, points);
        TextView pointsTextView = (TextView) infoBadgeView.findViewById(R.id.points);
        // Only the points number inside the formatted sentence is made bold.
        pointsTextView.setText(StringUtils.applyTextWeight(sentence, points, "sans-serif", Typeface.BOLD));

        TextView statusNameTextView = (TextView) infoBadgeView.findViewById(R.id.status_name);
        statusNameTextView.setText(status.getName());

        ImageView badgeImageView = (ImageView) infoBadgeView.findViewById(R.id.img_badge);

        // State -1, a reached status, keeps the image without any filter and the default text
        // colours.
        if (badgeState == 0) {
            badgeImageView.setColorFilter(selectedBadgeColor, PorterDuff.Mode.SRC_ATOP);
        } else if (badgeState == 1) {
            badgeImageView.setColorFilter(unreachedBadgeColor, PorterDuff.Mode.SRC_ATOP);

            pointsTextView.setTextColor(unreachedBadgeTextColor);
            statusNameTextView.setTextColor(unreachedBadgeTextColor);
        }

        if (!isInEditMode()) {
            Picasso.get().load(status.getImageUrl()).into(badgeImageView);
        }

        addView(infoBadgeView);
        infoBadgeView.setY(ovalRect.top + imageMargin);
        if (isLeft) {
            infoBadgeView.setX(ovalRect.left + imageMargin * 2);
        } else {
            // The right-side position needs the badge's measured width, which is known only after
            // layout, so a one-shot listener aligns its right edge 2 * imageMargin inside the
            // oval.
            infoBadgeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    infoBadgeView.setX(ovalRect.right - imageMargin * 2 - infoBadgeView.getMeasuredWidth());
                }
            });
        }

        return infoBadgeView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getLocalVisibleRect(localVisibleRect);
        // Limits drawing to the visible part. Before Android 9, Region.Op.REPLACE also drops any
        // existing clip; from Android 9 on, the clip is intersected with the existing one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipRect(localVisibleRect);
        } else {
            canvas.clipRect(localVisibleRect, Region.Op.REPLACE);
        }

        // The thin dashed line is drawn after, and therefore on top of, the wide road stroke.
        canvas.drawPath(path, roadPaint);
        canvas.drawPath(path, dashPaint);

        super.onDraw(canvas);
    }

    @Override
    public void scrollBy(int x, int y) {
        // Clamps the step so scrollY stays within 0 to maxScrollY; for example, at 100 with
        // maxScrollY 120, a step of 50 becomes 20. A step that clamps to zero is dropped.
        if (getScrollY() + y > maxScrollY) {
            y = maxScrollY - getScrollY();
        } else if (getScrollY() + y < 0){
            y = -getScrollY();
        }

        if (y == 0) {
            return;
        }

        super.scrollBy(x, y);
    }

    /**
     * Called by a scrolling subclass when a fling begins: the visible area may have changed since
     * the last layout, so the scroll bound the fling is clamped to is measured again first.
     */
    protected void onFlingStart() {
        invalidateMaxScrollY();
    }

    public int getMaxScrollY() {
        return maxScrollY;
    }

    public int getPathHeight() {
        return pathHeight;
    }

    /**
     * Example: pathHeight 262 and a visible height of 200 give 62. The visible rect depends on how
     * parents clip this view, so it is read again on every call.
     */
    public void invalidateMaxScrollY() {
        getLocalVisibleRect(localVisibleRect);
        maxScrollY = pathHeight - localVisibleRect.height();
    }

}
