/*
 * Wraps a DiscreteScrollView.ScrollListener so it can be registered where a
 * ScrollStateChangeListener is expected. Scroll start and end are ignored, and only onScroll
 * progress is passed on to the wrapped listener. Two adapters are equal when their wrapped
 * listeners are equal, so a wrapper can be found and removed by equality.
 */
package mirivel.tamasha24.Libraries.DiscreteScrollView.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import mirivel.tamasha24.Libraries.DiscreteScrollView.DiscreteScrollView;

public class ScrollListenerAdapter<T extends RecyclerView.ViewHolder> implements DiscreteScrollView.ScrollStateChangeListener<T> {

    private DiscreteScrollView.ScrollListener<T> adaptee;

    public ScrollListenerAdapter(DiscreteScrollView.ScrollListener<T> adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void onScrollStart(@NonNull T currentItemHolder, int adapterPosition) {}

    @Override
    public void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition) {}

    @Override
    public void onScroll(float position, int currentIndex, int newIndex, @Nullable T currentHolder, @Nullable T newHolder) {
        adaptee.onScroll(position, currentIndex, newIndex, currentHolder, newHolder);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ScrollListenerAdapter) {
            ScrollListenerAdapter adapter = (ScrollListenerAdapter) o;
            return adaptee.equals(adapter.adaptee);
        }
        // Any other kind of object falls back to Object identity equality.
        return super.equals(o);
    }
}
