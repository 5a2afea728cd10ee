package mirivel.tamasha24.Libraries.DiscreteScrollView.transform;

import android.view.View;

/**
 * Scales each item by how close it is to the center: maxScale when centered, falling linearly to
 * minScale one item away or further, about the chosen pivot.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private final float maxScale;
    private final float minScale;
    private final Pivot.X pivotX;
    private final Pivot.Y pivotY;

    private ScaleTransformer(float maxScale, float minScale, Pivot.X pivotX, Pivot.Y pivotY) {
        this.maxScale = maxScale;
        this.minScale = minScale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void transformItem(View item, float position) {
        // Pivots are set on every call because they are pixel values and the item's size can
        // change.
        pivotX.setOn(item);
        pivotY.setOn(item);
        // 1 for the centered item, 0 for an item one item width (or more) away.
        float closeness = 1f - Math.min(Math.abs(position), 1f);
        // Example: minScale 0.8, maxScale 1 and position 0.5 give closeness 0.5 and a scale of
        // 0.9.
        float scale = minScale + (maxScale - minScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        /**
         * With both bounds at 1 by default, nothing scales until one of them is set.
         */
        private float maxScale = 1f;
        private float minScale = 1f;
        private Pivot.X pivotX = Pivot.X.CENTER;
        private Pivot.Y pivotY = Pivot.Y.CENTER;

        public Builder setMaxScale(float scale) {
            maxScale = scale;
            return this;
        }

        public Builder setMinScale(float scale) {
            minScale = scale;
            return this;
        }

        public Builder setPivotX(Pivot.X pivot) {
            pivotX = pivot;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivot) {
            pivotY = pivot;
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(maxScale, minScale, pivotX, pivotY);
        }
    }
}
