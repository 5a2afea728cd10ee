package mirivel.tamasha24.Libraries.DiscreteScrollView.transform;

import android.view.View;

/**
 * Callback that adjusts one child view according to how far it sits from the center of the scroll
 * view.
 */
public interface DiscreteScrollItemTransformer {

    /**
     * @param item     the view
     * @param position the position of the item relative to the center
     */
    void transformItem(View item, float position);

}
