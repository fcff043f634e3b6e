/*
 * Immutable shape-path description holding a name, index, shape type and hidden flag. It builds a
 * ShapePathContent for a given drawable and layer and passes itself into that content.
 */
package unnamed;

import com.airbnb.lottie.LottieDrawable;

public class ShapePathContentFactory implements LayerFactory {

    public final String name;
    public final int index;
    public final ShapeType shape;
    public final boolean hidden;

    public ShapePathContentFactory(String name, int index, ShapeType shape, boolean hidden) {
        this.name = name;
        this.index = index;
        this.shape = shape;
        this.hidden = hidden;
    }

    @Override
    public Content createLayer(final LottieDrawable drawable, final CompositionInfo compositionInfo, com.airbnb.lottie.model.layer.a layer) {
        return new ShapePathContent(drawable, layer, this);
    }

    public String getName() {
        return name;
    }

    public ShapeType getShapeType() {
        return shape;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public String toString() {
        // A name of "a" and an index of 1 print as ShapePath{name=a, index=1}; shape and hidden
        // are left out.
        return "ShapePath{" +
                "name=" + name +
                ", index=" + index +
                '}';
    }
}
