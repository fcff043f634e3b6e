/*
 * Draws a Lottie gradient fill. On each draw it merges the paths of the PathContent siblings,
 * builds a linear or radial shader from the animated colors and start and end points, and paints
 * the merged path with animated opacity, an optional blur and an optional color filter. The
 * constructor subscribes to each keyframe animation, so any value change invalidates the drawable.
 * Shaders are cached under a key built from animation progress rounded to cacheSteps, so frames
 * that land on the same steps reuse one gradient. addValueCallback lets callers replace opacity,
 * color filter, colors and blur at runtime.
 */
package unnamed;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientType;

import java.util.ArrayList;
import java.util.List;

/**
 * This supports both linear gradients and radial gradients.
 */
public class GradientFillContent
    implements DrawingContent, BaseKeyframeAnimation.AnimationListener, DrawingContentListener {

    /**
     * Shader caches keyed by computeCacheKey, one per gradient type. Entries are only ever added,
     * and both caches are cleared only when a non-null color callback is set in addValueCallback.
     */
    public final LongSparseArray<LinearGradient> linearGradientCache = new LongSparseArray<>();
    public final LongSparseArray<RadialGradient> radialGradientCache = new LongSparseArray<>();
    /**
     * Rebuilt from pathContents on every draw and getBounds call, so the two methods share and
     * overwrite it.
     */
    public final Path path = new Path();
    /**
     * An XfermodePaint, whose setAlpha keeps alpha working below API 30 by rewriting the alpha
     * byte of the color.
     */
    public final Paint paint = new XfermodePaint(Paint.ANTI_ALIAS_FLAG);
    public final RectF boundsRect = new RectF();
    /**
     * Filled by setContents and only appended to, so each call adds its path contents to those
     * already held.
     */
    public final List<PathContent> pathContents = new ArrayList<>();
    public final GradientType gradientType;
    public final BaseKeyframeAnimation<GradientColor, GradientColor> colorsAnimation;
    public final BaseKeyframeAnimation<PointF, PointF> startPointAnimation;
    public final BaseKeyframeAnimation<PointF, PointF> endPointAnimation;
    public final com.airbnb.lottie.model.layer.a layer;
    /**
     * Number of quantization steps for animation progress: the duration divided by 32, truncated,
     * so a duration of 1000 gives 31. Below 32 it is 0, every cache key is 17, and the first
     * shader built is reused for all frames.
     */
    public final int cacheSteps;
    public final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
    /**
     * Taken from layer.x() in the constructor when that is non-null, or created by a blur callback
     * in addValueCallback; while null, draw leaves the mask filter alone.
     */
    @Nullable
    public BaseKeyframeAnimation<Float, Float> blurAnimation;

    // Blur radius last applied to the paint's mask filter.
    public float lastBlurRadius = 0f;

    /**
     * Null until a color filter callback is added; while set, its value is applied to the paint on
     * each draw.
     */
    @Nullable
    public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    @NonNull
    public final String name;
    public final boolean hidden;
    public final LottieDrawable drawable;

    /**
     * Set by a color array callback; when present, its Integer array replaces the gradient's
     * colors in applyColorCallback.
     */
    @Nullable
    public ValueCallbackKeyframeAnimation colorAnimation;

    /**
     * The color, opacity, start point and end point animations are each stored, given this as
     * update listener and passed to layer.j, so a change to any of them reaches onValueChanged.
     */
    public GradientFillContent(LottieDrawable drawable, CompositionInfo composition,
                               com.airbnb.lottie.model.layer.a layer, GradientFill fill) {
        this.layer = layer;
        this.name = fill.getName();
        this.hidden = fill.isHidden();
        this.drawable = drawable;
        this.gradientType = fill.getGradientType();
        this.path.setFillType(fill.getFillType());
        this.cacheSteps = (int) (composition.getDuration() / 32f);
        BaseKeyframeAnimation<GradientColor, GradientColor> colorAnimation =
            fill.getGradientColor().k();
        this.colorsAnimation = colorAnimation;
        colorAnimation.addUpdateListener(this);
        layer.j(colorAnimation);
        BaseKeyframeAnimation<Integer, Integer> opacityAnimation = fill.getOpacity().k();
        this.opacityAnimation = opacityAnimation;
        opacityAnimation.addUpdateListener(this);
        layer.j(opacityAnimation);
        BaseKeyframeAnimation<PointF, PointF> startPointAnimation = fill.getStartPoint().k();
        this.startPointAnimation = startPointAnimation;
        startPointAnimation.addUpdateListener(this);
        layer.j(startPointAnimation);
        BaseKeyframeAnimation<PointF, PointF> endPointAnimation = fill.getEndPoint().k();
        this.endPointAnimation = endPointAnimation;
        endPointAnimation.addUpdateListener(this);
        layer.j(endPointAnimation);

        // A blur animation exists from the start only when layer.x() is non-null; otherwise one
        // can still be created later through addValueCallback.
        if (layer.x() != null) {
            this.blurAnimation = layer.x().a().k();
            this.blurAnimation.addUpdateListener(this);
            layer.j(blurAnimation);
        } else {
            blurAnimation = null;
        }
    }

    @Override
    public void onValueChanged() {
        // Every animated value change asks the drawable to redraw.
        drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only PathContent entries of contentsAfter are kept, in order; contentsBefore and other
        // content types are ignored.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Content content = contentsAfter.get(i);
            if (content instanceof PathContent) {
                pathContents.add((PathContent) content);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha, @Nullable com.airbnb.lottie.utils.a trace) {
        if (hidden) {
            return;
        }

        if (LottieTrace.isEnabled()) {
            LottieTrace.beginSection("GradientFillContent#draw");
        }

        // Reset first so paths from the previous draw or getBounds do not pile up; each path is
        // mapped by parentMatrix as it is added.
        path.reset();
        for (int i = 0; i < pathContents.size(); i++) {
            path.addPath(pathContents.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(boundsRect, false);

        Shader shader;
        // Any type other than LINEAR gets a radial gradient.
        if (gradientType == GradientType.LINEAR) {
            shader = createLinearGradient();
        } else {
            shader = createRadialGradient();
        }
        // The path was already mapped by parentMatrix while the gradient's points are in unmapped
        // coordinates, so the same matrix is set on the shader to keep the two aligned.
        shader.setLocalMatrix(parentMatrix);
        paint.setShader(shader);

        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        if (blurAnimation != null) {
            float blurRadius = blurAnimation.getValue();
            // A radius of 0 removes the mask filter; a nonzero radius builds a new BlurMaskFilter
            // only when it differs from the last one, so a radius of 4 on two frames in a row
            // keeps the filter built on the first.
            if (blurRadius == 0f) {
                paint.setMaskFilter(null);
            } else if (blurRadius != lastBlurRadius) {
                BlurMaskFilter blur = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
                paint.setMaskFilter(blur);
            }
            lastBlurRadius = blurRadius;
        }

        // Opacity runs from 0 to 100 and scales the parent alpha: parentAlpha 200 at opacity 50
        // gives 100, and the clamp keeps the result within 0 to 255.
        float opacity = opacityAnimation.getValue() / 100f;
        int alpha = ContentUtils.clamp((int) (parentAlpha * opacity), 0, 255);
        paint.setAlpha(alpha);

        if (trace != null) {
            // Passes the opacity rescaled to 0 to 255 (opacity 50 gives 127) together with the
            // paint.
            trace.c((int) (opacity * 255), paint);
        }

        canvas.drawPath(path, paint);

        if (LottieTrace.isEnabled()) {
            LottieTrace.endSection("GradientFillContent#draw");
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // Rebuilds the shared path the same way draw does, then widens the bounds by one unit on
        // every side; applyParents is not read.
        path.reset();
        for (int i = 0; i < pathContents.size(); i++) {
            path.addPath(pathContents.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(outBounds, false);
        outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1,
            outBounds.bottom + 1);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Each progress value, from 0 to 1, is scaled by cacheSteps and rounded, and nonzero steps are
     * folded in by multiplication. Example with cacheSteps 31: start progress 0.5 gives 16, end
     * progress 1.0 gives 31 and color progress 0 is skipped, so the key is 17 * 31 * 16 * 31 * 31
     * = 8103152.
     */
    private int computeCacheKey() {
        int startPointProgress = Math.round(startPointAnimation.getProgress() * cacheSteps);
        int endPointProgress = Math.round(endPointAnimation.getProgress() * cacheSteps);
        int colorProgress = Math.round(colorsAnimation.getProgress() * cacheSteps);
        int hash = 17;
        if (startPointProgress != 0) {
            hash = hash * 31 * startPointProgress;
        }
        if (endPointProgress != 0) {
            hash = hash * 31 * endPointProgress;
        }
        if (colorProgress != 0) {
            hash = hash * 31 * colorProgress;
        }
        return hash;
    }

    private LinearGradient createLinearGradient() {
        // On a cache hit the stored shader is returned without reading the current animation
        // values.
        int key = computeCacheKey();
        LinearGradient gradient = linearGradientCache.get(key);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();
        GradientColor gradientColor = colorsAnimation.getValue();
        int[] colors = applyColorCallback(gradientColor.getColors());
        float[] positions = gradientColor.getPositions();
        // A gradient needs at least two colors.
        if (colors.length < 2) {
            // A single color is doubled over positions 0 and 1 so the fill is solid; an empty
            // color array fails here on colors[0].
            colors = new int[]{colors[0], colors[0]};
            positions = new float[]{0f, 1f};
        }
        // CLAMP repeats the end colors beyond the start and end points.
        gradient = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
            colors, positions, Shader.TileMode.CLAMP);

        linearGradientCache.put(key, gradient);
        return gradient;
    }

    private RadialGradient createRadialGradient() {
        int key = computeCacheKey();
        RadialGradient gradient = radialGradientCache.get(key);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();
        GradientColor gradientColor = colorsAnimation.getValue();
        int[] colors = applyColorCallback(gradientColor.getColors());
        float[] positions = gradientColor.getPositions();
        // A gradient needs at least two colors.
        if (colors.length < 2) {
            colors = new int[]{colors[0], colors[0]};
            positions = new float[]{0f, 1f};
        }
        float x0 = startPoint.x;
        float y0 = startPoint.y;
        float x1 = endPoint.x;
        float y1 = endPoint.y;
        // The start point is the center and its distance to the end point is the radius: start (0,
        // 0) and end (3, 4) give 5.
        float r = (float) Math.hypot(x1 - x0, y1 - y0);
        // RadialGradient rejects a radius that is not positive, so coincident points get a tiny
        // radius instead.
        if (r <= 0) r = 0.001f;
        gradient = new RadialGradient(x0, y0, r, colors, positions, Shader.TileMode.CLAMP);
        radialGradientCache.put(key, gradient);
        return gradient;
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        // Properties are matched by identity; INTEGER_FOUR sets the callback on the existing
        // opacity animation.
        if (property == LottieProperty.INTEGER_FOUR) {
            opacityAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.emptyColorFilter) {
            // The previous filter animation is passed to layer.H before it is replaced; a null
            // callback then leaves no filter animation.
            if (colorFilterAnimation != null) {
                layer.H(colorFilterAnimation);
            }

            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation =
                    new ValueCallbackKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.j(colorFilterAnimation);
            }
        } else if (property == LottieProperty.EMPTY_INTEGER_ARRAY) {
            if (colorAnimation != null) {
                layer.H(colorAnimation);
            }

            if (callback == null) {
                colorAnimation = null;
            } else {
                // Cached shaders have the old colors built in, so both caches are dropped before
                // the new colors take effect.
                linearGradientCache.clear();
                radialGradientCache.clear();
                colorAnimation =
                    new ValueCallbackKeyframeAnimation(callback);
                colorAnimation.addUpdateListener(this);
                layer.j(colorAnimation);
            }
        } else if (property == LottieProperty.FLOAT_SEVENTEEN) {
            // An existing blur animation just takes the new callback; otherwise a new one is built
            // from the callback, listened to and passed to layer.j.
            if (blurAnimation != null) {
                blurAnimation.setValueCallback((LottieValueCallback<Float>) callback);
            } else {
                blurAnimation = new ValueCallbackKeyframeAnimation<>((LottieValueCallback<Float>) callback);
                blurAnimation.addUpdateListener(this);
                layer.j(blurAnimation);
            }
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        ContentUtils.resolveContentKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    /**
     * When colorAnimation is set, its values overwrite the given array in place if the lengths
     * match, or fill a new array of the override's length; for example, three gradient colors and
     * a two-color override give a new two-element array. Without an override the array is returned
     * untouched.
     */
    private int[] applyColorCallback(int[] colors) {
        if (colorAnimation != null) {
            Integer[] animColors = (Integer[]) colorAnimation.getValue();
            if (colors.length == animColors.length) {
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = animColors[i];
                }
            } else {
                colors = new int[animColors.length];
                for (int i = 0; i < animColors.length; i++) {
                    colors[i] = animColors[i];
                }
            }
        }
        return colors;
    }
}
