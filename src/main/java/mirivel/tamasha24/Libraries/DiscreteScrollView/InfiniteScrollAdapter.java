package mirivel.tamasha24.Libraries.DiscreteScrollView;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a wrapped adapter as an endless loop: a non-empty list reports a huge item count and every
 * position p shows real item p % realCount. An empty list reports 0 items.
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    // The loop starts near the middle of the virtual range, so it can be scrolled either way.
    private static final int MIDDLE = Integer.MAX_VALUE / 2;

    private final RecyclerView.Adapter<T> wrapped;
    private RecyclerView recyclerView;
    /**
     * The real count at the last change, used to spot the list going from empty to non-empty.
     */
    private int lastRealCount;

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
        lastRealCount = wrapped.getItemCount();
        // Any change to the wrapped list changes what every looped position shows, so each one is
        // passed on as a full data change.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onWrappedChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onWrappedChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onWrappedChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onWrappedChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onWrappedChanged();
            }
        });
    }

    private void onWrappedChanged() {
        int realCount = wrapped.getItemCount();
        // The change is sent before the jump, so the scroll runs against the new count.
        notifyDataSetChanged();
        // A list that was empty starts again at its first item, in the middle of the loop.
        if (lastRealCount == 0 && realCount > 0 && recyclerView != null) {
            recyclerView.scrollToPosition(getClosestPosition(0));
        }
        lastRealCount = realCount;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (wrapped.getItemCount() > 0) {
            // Starting near the middle of the loop means the first item already has items to its
            // left.
            recyclerView.scrollToPosition(getClosestPosition(0));
        }
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        // Every non-empty list reports Integer.MAX_VALUE positions, whatever its real size.
        return wrapped.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Maps a position of this adapter to the wrapped adapter's position, or NO_POSITION when the
     * wrapped list is empty.
     */
    public int getRealPosition(int position) {
        int realCount = wrapped.getItemCount();
        if (realCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        // Example: with 5 real items, position 12 shows real item 2.
        return position % realCount;
    }

    /**
     * Returns the position of this adapter that shows realPosition and lies nearest the carousel's
     * current item (nearest the middle of the loop when there is none), or NO_POSITION when the
     * wrapped list is empty.
     */
    public int getClosestPosition(int realPosition) {
        int realCount = wrapped.getItemCount();
        if (realCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        int from = RecyclerView.NO_POSITION;
        if (recyclerView instanceof DiscreteScrollView) {
            from = ((DiscreteScrollView) recyclerView).getCurrentItem();
        }
        if (from == RecyclerView.NO_POSITION) {
            from = MIDDLE;
        }
        // The same real item within the current cycle. Example: from 10, 5 real items and
        // realPosition 4 give 14.
        int closest = from - from % realCount + realPosition;
        // More than half a cycle ahead means the copy one cycle back is nearer, so 14 becomes 9;
        // closest >= realCount keeps the result from going negative.
        if (closest - from > realCount / 2 && closest >= realCount) {
            closest -= realCount;
        } else if (from - closest > realCount / 2) {
            // More than half a cycle behind, so the copy one cycle on is nearer.
            closest += realCount;
        }
        return closest;
    }
}
