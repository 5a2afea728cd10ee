package mirivel.tamasha24.Libraries.DiscreteScrollView.transform;

import android.view.View;

/**
 * The points an item is scaled about: X picks the horizontal point, Y the vertical one.
 */
public class Pivot {

    public enum X {
        CENTER(0.5f);

        // Fraction of the view's width where the pivot sits.
        private final float fraction;

        X(float fraction) {
            this.fraction = fraction;
        }

        void setOn(View view) {
            // The pivot is in pixels from the current width, so it must be set again after the
            // size changes; an unmeasured view gets 0.
            view.setPivotX(view.getWidth() * fraction);
        }
    }

    public enum Y {
        /**
         * Scaling about the top edge keeps the top fixed, and the height changes downward.
         */
        TOP(0f),
        CENTER(0.5f);

        // Fraction of the view's height where the pivot sits.
        private final float fraction;

        Y(float fraction) {
            this.fraction = fraction;
        }

        void setOn(View view) {
            view.setPivotY(view.getHeight() * fraction);
        }
    }
}
