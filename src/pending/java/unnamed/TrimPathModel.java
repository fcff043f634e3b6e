/*
 * Immutable model of a trim path (name, start keyframes, end value, matchAll and hidden flags)
 * that createLayer turns into a TrimPathContent bound to a drawable and layer.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;

public class TrimPathModel implements LayerFactory {
  public final String name;
  public final KeyframeSource<PointF, PointF> start;
  public final PointValue end;
  public final boolean matchAll;
  public final boolean hidden;

  public TrimPathModel(String name, KeyframeSource<PointF, PointF> start, PointValue end,
      boolean matchAll, boolean hidden) {
    this.name = name;
    this.start = start;
    this.end = end;
    this.matchAll = matchAll;
    this.hidden = hidden;
  }

  public String getName() {
    return name;
  }

  public boolean isHidden() {
    return hidden;
  }

  public KeyframeSource<PointF, PointF> getStart() {
    return start;
  }

  public PointValue getEnd() {
    return end;
  }

  public boolean isMatchAll() {
    return matchAll;
  }

  /**
   * Each call builds a new TrimPathContent from the drawable, the layer and this model.
   */
  @Override
  public Content createLayer(
          final LottieDrawable drawable, final CompositionInfo composition, final com.airbnb.lottie.model.layer.a layer) {
    return new TrimPathContent(drawable, layer, this);
  }
}
