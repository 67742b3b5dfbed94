package uicomponents;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end. The first call of onLoadMore asks
 * for the page after the one the screen has loaded itself (page 0 unless the constructor is told
 * otherwise), a refresh starts over from that page. A row whose view type is
 * getFooterViewType(NO_FOOTER) (a loading row) is not counted as an item.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /** The value handed to getFooterViewType: a list without a footer row returns it unchanged. */
    public static final int NO_FOOTER = -1;

    private final LinearLayoutManager mLayoutManager;
    // Fewer than this many rows left below the last visible one loads the next page.
    private final int visibleThreshold = 5;
    private final int loadedPage;
    private int currentPage;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this(layoutManager, 0);
    }

    /** loadedPage: the page the screen has loaded before the list is scrolled. */
    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager, int loadedPage) {
        this.mLayoutManager = layoutManager;
        this.loadedPage = loadedPage;
        this.currentPage = loadedPage;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int footerViewType = getFooterViewType(NO_FOOTER);
        if (footerViewType != NO_FOOTER && totalItemCount > 0 && view.getAdapter() != null
                && view.getAdapter().getItemViewType(totalItemCount - 1) == footerViewType) {
            totalItemCount--;
        }
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

        // The list was emptied (a refresh): start over.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = loadedPage;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        // The page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    /**
     * Call when the list is reloaded from its first page (a new search, a refresh).
     */
    public void resetState() {
        currentPage = loadedPage;
        previousTotalItemCount = 0;
        loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    public abstract int getFooterViewType(int defaultNoFooterViewType);
}
