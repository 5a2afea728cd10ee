package mirivel.tamasha24.Libraries.DiscreteScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mirivel.tamasha24.Libraries.DiscreteScrollView.transform.DiscreteScrollItemTransformer;

/**
 * A horizontal carousel that settles with one item centered. The current item is the centered one;
 * a fling moves one item, and a drag released between items settles on the item nearest the
 * center.
 */
public class DiscreteScrollView extends RecyclerView {

    private final List<ScrollStateChangeListener<ViewHolder>> scrollStateChangeListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = 150;
    // Adapter position of the centered item, kept while a scroll runs and updated when it ends.
    private int currentPosition = NO_POSITION;
    // True from the start of a scroll until onScrollEnd has been sent.
    private boolean scrolling;
    // True once the settle after a release has been started, so an item that cannot be centered
    // does not start it again and again.
    private boolean settleStarted;
    // True while stopScroll runs: that idle state is not a settle point.
    private boolean stopping;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Items are laid out left to right, and every centering step below works on x alone.
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    /**
     * Duration of a move by one item: a fling, a settle or smoothScrollToPosition.
     */
    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void setOverScrollEnabled(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        // Applies at once to the children already laid out instead of waiting for the next scroll
        // or layout.
        transformChildren();
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        // The cast is unchecked: callbacks receive this view's own holders, so a listener typed to
        // another holder class fails inside its callback with a ClassCastException.
        scrollStateChangeListeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    /**
     * Adapter position of the centered item, or NO_POSITION before any item has been shown.
     */
    public int getCurrentItem() {
        return currentPosition;
    }

    /**
     * Jumps to the item and centers it at the next layout.
     */
    @Override
    public void scrollToPosition(int position) {
        // Set before super, which only brings the item into view; onLayout then finds the item by
        // this position and centers it.
        currentPosition = position;
        super.scrollToPosition(position);
    }

    /**
     * Scrolls to the item and stops with it centered.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected void onTargetFound(View targetView, State state, Action action) {
                // Positive when the target sits right of the middle. Example: width 1080 and
                // target center 900 give dx 360.
                int dx = centerOf(targetView) - getWidth() / 2;
                // A fixed duration, whatever the distance.
                action.update(dx, 0, itemTransitionTimeMillis, mDecelerateInterpolator);
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }

    @Override
    public void stopScroll() {
        // super may report the idle state from inside this call; the flag makes
        // onScrollStateChanged skip the settle and onScrollEnd for it.
        stopping = true;
        super.stopScroll();
        stopping = false;
    }

    /**
     * A fling moves to the item next to the current one, on the side the fling goes.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (Math.abs(velocityX) < getMinFlingVelocity()) {
            // Returning false lets the release end as a drag, and the idle state then settles on
            // the nearest item.
            return false;
        }
        View from = getLayoutManager().findViewByPosition(currentPosition);
        // The current item may have been recycled off screen during the drag.
        if (from == null) {
            from = findCenterView();
        }
        if (from == null) {
            return false;
        }
        // A positive velocity brings the item on the right to the middle; at the end of the list
        // there is none, and the current item is re-centered.
        View target = findNeighbour(from, velocityX > 0);
        if (target == null) {
            target = from;
        }
        int dx = centerOf(target) - getWidth() / 2;
        if (dx == 0) {
            return false;
        }
        // Marks this as the settle, so the idle state after it ends the scroll even if the item
        // stops off center.
        settleStarted = true;
        smoothScrollBy(dx, 0, null, itemTransitionTimeMillis);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            // With no adapter or no items the position is cleared and the children are not
            // transformed.
            currentPosition = NO_POSITION;
            return;
        }
        // While idle, the current item (or, if it is gone, the one nearest the center) is kept
        // centered; this also centers the item after scrollToPosition.
        if (getScrollState() == SCROLL_STATE_IDLE && getChildCount() > 0) {
            View current = getLayoutManager().findViewByPosition(currentPosition);
            if (current == null) {
                current = findCenterView();
            }
            // The position is read again from the view, because the item that was current may be
            // gone.
            currentPosition = getChildAdapterPosition(current);
            int dx = centerOf(current) - getWidth() / 2;
            if (dx != 0) {
                // scrolling is false here, so this move sends no onScroll.
                scrollBy(dx, 0);
            }
        }
        transformChildren();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            if (state == SCROLL_STATE_DRAGGING) {
                // A new drag allows one new settle when it is released.
                settleStarted = false;
            }
            // onScrollStart is sent once per gesture; the settle that follows a drag belongs to
            // the same scroll.
            if (!scrolling) {
                scrolling = true;
                View current = getLayoutManager().findViewByPosition(currentPosition);
                if (current == null) {
                    current = findCenterView();
                }
                if (current != null) {
                    currentPosition = getChildAdapterPosition(current);
                    ViewHolder holder = getChildViewHolder(current);
                    for (ScrollStateChangeListener<ViewHolder> listener : scrollStateChangeListeners) {
                        listener.onScrollStart(holder, currentPosition);
                    }
                }
            }
            return;
        }
        if (stopping) {
            // A stopped scroll neither settles nor sends onScrollEnd.
            scrolling = false;
            return;
        }
        View center = findCenterView();
        if (center == null) {
            scrolling = false;
            return;
        }
        // Released between items: settle on the one nearest the center first.
        int dx = centerOf(center) - getWidth() / 2;
        // Once the settle has run, an item left off center because it cannot reach the middle is
        // accepted as it is.
        if (dx != 0 && !settleStarted) {
            settleStarted = true;
            smoothScrollBy(dx, 0, null, itemTransitionTimeMillis);
            return;
        }
        settleStarted = false;
        currentPosition = getChildAdapterPosition(center);
        // scrolling stays true through the settle, so onScrollEnd comes only after the settle
        // ends.
        if (scrolling) {
            scrolling = false;
            ViewHolder holder = getChildViewHolder(center);
            for (ScrollStateChangeListener<ViewHolder> listener : scrollStateChangeListeners) {
                listener.onScrollEnd(holder, currentPosition);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformChildren();
        if (dx != 0 && scrolling) {
            notifyScroll();
        }
    }

    /**
     * Sends onScroll: scrollPosition is 0 while the current item is centered and reaches 1 (new
     * item coming from the right) or -1 (from the left) when the new item is centered.
     */
    private void notifyScroll() {
        View current = getLayoutManager().findViewByPosition(currentPosition);
        if (current == null) {
            // No event when the current item is no longer among the laid-out children.
            return;
        }
        int offset = centerOf(current) - getWidth() / 2;
        // When the current item has moved left of the middle (offset < 0), the next item is its
        // right neighbour.
        View next = offset == 0 ? current : findNeighbour(current, offset < 0);
        if (next == null) {
            return;
        }
        float scrollPosition = 0f;
        if (next != current) {
            // The offset as a share of the gap between the two centers. Example: a gap of 400 and
            // a current center 200 left of the middle give 0.5.
            scrollPosition = -offset / (float) Math.abs(centerOf(next) - centerOf(current));
            scrollPosition = Math.max(-1f, Math.min(1f, scrollPosition));
        }
        ViewHolder currentHolder = getChildViewHolder(current);
        ViewHolder newHolder = getChildViewHolder(next);
        int newPosition = getChildAdapterPosition(next);
        for (ScrollStateChangeListener<ViewHolder> listener : scrollStateChangeListeners) {
            listener.onScroll(scrollPosition, currentPosition, newPosition, currentHolder, newHolder);
        }
    }

    private void transformChildren() {
        if (itemTransformer == null) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The offset in item widths; Math.max avoids a division by zero for an unmeasured
            // child. Example: middle 540, child center 940 and width 400 give 1.0.
            float position = (centerOf(child) - center) / Math.max(1, child.getWidth());
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    private View findCenterView() {
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(centerOf(child) - getWidth() / 2);
            // The comparison is strict, so on a tie the first child in layout order wins; the
            // result is null when there are no children.
            if (distance < nearestDistance) {
                nearest = child;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * The child next to the given one on its right (toRight) or left, by screen position, so it
     * holds for right-to-left layouts too.
     */
    private View findNeighbour(View from, boolean toRight) {
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = toRight ? centerOf(child) - centerOf(from) : centerOf(from) - centerOf(child);
            // distance > 0 leaves out the given view itself and every child on the other side.
            if (distance > 0 && distance < nearestDistance) {
                nearest = child;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    private static int centerOf(View view) {
        // Layout bounds ignore translation and scale, so a transformer's scaling never shifts this
        // center.
        return (view.getLeft() + view.getRight()) / 2;
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {

        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable T currentHolder, @Nullable T newCurrent);
    }

    public interface ScrollListener<T extends ViewHolder> {

        void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable T currentHolder, @Nullable T newCurrent);
    }
}
