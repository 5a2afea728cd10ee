package mirivel.tamasha24.Utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled near its end. When the item count drops (a new
 * search or tab restarts the list), it starts over from the first page by itself.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    // Items left below the last visible one before the next page is asked for.
    private final int visibleThreshold = 5;
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private final LinearLayoutManager mLayoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
        int totalItemCount = mLayoutManager.getItemCount();
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 1;
            previousTotalItemCount = totalItemCount;
            // An emptied list stays loading, so the first items to arrive count as a page; a
            // shorter non-empty list counts as loaded.
            loading = totalItemCount == 0;
        }
        // A larger count means the page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Example: the last visible item at 16 of 20 gives 21 > 20, so the next page is asked for.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            // The page is raised first, so the first request is for page 2; page 1 is the list's
            // initial fill.
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // loading stays set until the count grows, so a page that adds nothing stops further
            // requests until the count changes.
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
