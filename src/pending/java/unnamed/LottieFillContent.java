/*
 * Draws a solid Lottie fill by merging the paths of the PathContent items that follow it into one
 * path and painting it with animated color and opacity, plus optional blur and color filter. Each
 * animation is registered with the layer and has this object as its update listener, so any value
 * change invalidates the drawable. addValueCallback lets callers override color, opacity, color
 * filter or blur at run time.
 */
package unnamed;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

public class LottieFillContent implements DrawingContent, BaseKeyframeAnimation.AnimationListener, KeyPathElement {
  public final Path path = new Path();
  public final Paint paint = new XfermodePaint(Paint.ANTI_ALIAS_FLAG);
  public final com.airbnb.lottie.model.layer.a layer;
  public final List<PathContent> pathContents = new ArrayList<>();
  public final String name;
  public final boolean hidden;
  public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
  public final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
  @Nullable public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

  @Nullable public BaseKeyframeAnimation<Float, Float> blurAnimation;
  /**
   * Blur radius from the last draw, kept so that a new mask filter is built only when the radius
   * changes.
   */
  public float lastBlurRadius;

  public final LottieDrawable lottieDrawable;

  public LottieFillContent(LottieDrawable lottieDrawable, com.airbnb.lottie.model.layer.a layer, ShapeFill fill) {
    this.layer = layer;
    this.name = fill.getName();
    this.hidden = fill.isHidden();
    this.lottieDrawable = lottieDrawable;

    if (layer.x() != null) {
      blurAnimation = layer.x().getBlurRadius().createAnimation();
      blurAnimation.addUpdateListener(this);
      layer.j(blurAnimation);
    }

    // Without color or opacity, both animations stay null and the path's fill type is left at its
    // default.
    if (fill.getColor() == null || fill.getOpacity() == null) {
      colorAnimation = null;
      opacityAnimation = null;
      return;
    }
    path.setFillType(fill.getFillType());

    colorAnimation = fill.getColor().createAnimation();
    colorAnimation.addUpdateListener(this);
    layer.j(colorAnimation);

    opacityAnimation = fill.getOpacity().createAnimation();
    opacityAnimation.addUpdateListener(this);
    layer.j(opacityAnimation);
  }

  @Override
  public void onValueChanged() {
    lottieDrawable.invalidateSelf();
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    // Only contents after this fill are collected, and only the PathContent ones among them.
    for (int i = 0; i < contentsAfter.size(); i++) {
      Content content = contentsAfter.get(i);
      if (content instanceof PathContent) {
        pathContents.add((PathContent) content);
      }
    }
  }

  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha, @Nullable com.airbnb.lottie.utils.a context) {
    if (hidden) {
      return;
    }
    if (L.isTraceEnabled()) {
      L.beginSection("FillContent#draw");
    }
    int color = ((ColorKeyframeAnimation) this.colorAnimation).getColor();
    // Opacity is a percentage; for example, 50 with a parent alpha of 255 gives alpha 127 after
    // truncation.
    float opacityPercentage = this.opacityAnimation.getValue() / 100f;
    int alpha = (int) (parentAlpha * opacityPercentage);
    alpha = MiscUtils.clamp(alpha, 0, 255);
    // The computed alpha replaces the color's own alpha byte, and only the RGB bits of the
    // animated color are kept.
    paint.setColor((alpha << 24) | (color & 0x00FFFFFF));
    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }
    if (blurAnimation != null) {
      float blurRadius = blurAnimation.getValue();
      // A zero radius removes any mask filter; otherwise a new filter is requested from the layer
      // only when the radius differs from the last draw.
      if (blurRadius == 0f) {
        paint.setMaskFilter(null);
      }
      else if (blurRadius != lastBlurRadius) {
        BlurMaskFilter blur = layer.y(blurRadius);
        paint.setMaskFilter(blur);
      }
      lastBlurRadius = blurRadius;
    }
    if (context != null) {
      // When a context is given, its c method receives the opacity scaled to 0–255 together with
      // the paint; otherwise any shadow layer on the paint is cleared.
      context.c((int) (opacityPercentage * 255f), paint);
    } else {
      paint.clearShadowLayer();
    }

    path.reset();
    for (int i = 0; i < pathContents.size(); i++) {
      path.addPath(pathContents.get(i).getPath(), parentMatrix);
    }

    canvas.drawPath(path, paint);
    if (L.isTraceEnabled()) {
      L.endSection("FillContent#draw");
    }
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    // Rebuilds the merged path the same way draw does, so the bounds match what is painted before
    // the one-unit padding.
    path.reset();
    for (int i = 0; i < pathContents.size(); i++) {
      path.addPath(pathContents.get(i).getPath(), parentMatrix);
    }
    path.computeBounds(outBounds, false);
    // Pad the bounds by one unit on each side.
    outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    // Properties are matched by identity against the AnimationConstants objects.
    if (property == AnimationConstants.INTEGER_ONE) {
      colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
    } else if (property == AnimationConstants.INTEGER_FOUR) {
      opacityAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
    } else if (property == AnimationConstants.emptyColorFilter) {
      // An existing color filter animation is removed from the layer before it is replaced; a null
      // callback leaves no filter.
      if (colorFilterAnimation != null) {
        layer.H(colorFilterAnimation);
      }

      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new ValueCallbackKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback);
        colorFilterAnimation.addUpdateListener(this);
        layer.j(colorFilterAnimation);
      }
    } else if (property == AnimationConstants.FLOAT_SEVENTEEN) {
      // A blur override reuses the existing animation when there is one; otherwise it creates a
      // callback-driven animation and registers it like the others.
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
  public void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }
}
