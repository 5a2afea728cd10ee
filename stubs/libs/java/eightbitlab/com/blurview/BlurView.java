// Stand-in for the BlurView library (eightbitlab.com.blurview): no registry here serves it.
// A plain FrameLayout that draws its children as any FrameLayout does; it applies no blur.
// setupWith(...) and the setters chained after it (as MainActivity and MovieDetailActivity call
// them) only accept their arguments and return this view; none of them changes what is drawn.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    /**
     * Attributes such as blurOverlayColor are not read here, unlike the library's BlurView.
     */
    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView setupWith(ViewGroup rootView) {
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable frameClearDrawable) {
        return this;
    }

    public BlurView setBlurAlgorithm(RenderScriptBlur algorithm) {
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        return this;
    }

    public BlurView setBlurAutoUpdate(boolean enabled) {
        return this;
    }

    public BlurView setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
        return this;
    }
}
