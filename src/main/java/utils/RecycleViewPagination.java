package utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Endless scrolling for a RecyclerView. The first page is loaded by the screen itself; once the
 * list is scrolled down to its last item, the next page number is handed to the listener, unless
 * a page is still loading, the last page has been reached or the scroll listener is disabled.
 */
public class RecycleViewPagination {

    public interface PaginationListener {
        void onLoad(int page);
    }

    public interface RequestDataListener extends PaginationListener {
        void loadData(int pageNumber);

        @Override
        default void onLoad(int page) {
            loadData(page);
        }
    }

    private int pageSize;
    private int pageNumber;
    private boolean loading;
    private boolean lastPage;
    private boolean scrollListenerActive = true;
    private boolean parentViewDestroyed;
    private RecyclerView recyclerView;
    private PaginationListener listener;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            if (dy <= 0 || listener == null || loading || lastPage || !scrollListenerActive
                    || parentViewDestroyed)
                return;
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            if (layoutManager == null)
                return;
            int totalItemCount = layoutManager.getItemCount();
            if (totalItemCount > 0 && lastVisibleItemPosition(layoutManager) >= totalItemCount - 1) {
                pageNumber++;
                loading = true;
                listener.onLoad(pageNumber);
            }
        }
    };

    public RecycleViewPagination(int pageSize, int pageNumber) {
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
    }

    /**
     * Listens to the list's scrolling from now on, replacing any list or listener attached
     * before. A page that was loading when the previous view was destroyed no longer counts.
     */
    public void attachPagination(RecyclerView recyclerView, int pageSize, PaginationListener listener) {
        if (this.recyclerView != null)
            this.recyclerView.removeOnScrollListener(scrollListener);
        if (parentViewDestroyed) {
            parentViewDestroyed = false;
            loading = false;
        }
        this.recyclerView = recyclerView;
        this.pageSize = pageSize;
        this.listener = listener;
        recyclerView.addOnScrollListener(scrollListener);
    }

    private int lastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager)
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null))
                last = Math.max(last, position);
            return last;
        }
        return layoutManager.getChildCount() > 0
                ? layoutManager.getPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1)) : -1;
    }

    /**
     * Back to page 0, with nothing loading and more pages to come.
     */
    public void resetState() {
        pageNumber = 0;
        loading = false;
        lastPage = false;
    }

    public void disableScrollListener() {
        scrollListenerActive = false;
    }

    public void activateScrollListener() {
        scrollListenerActive = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void setParentViewDestroyed(boolean parentViewDestroyed) {
        this.parentViewDestroyed = parentViewDestroyed;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
