package calvitro.amarta.helpers;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page (2, 3, ...) when the list is scrolled near its end. The screen loads page
 * 1 itself; reset() starts the count over after the list was cleared.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /** How close to the end, in rows, the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // A page is in flight until the list grows; an empty page leaves it waiting, so the end of
        // the data asks for nothing more.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (!loading && totalItemCount > 0 && lastVisible + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public void reset() {
        previousTotal = 0;
        loading = true;
        currentPage = 1;
    }

    /** The page asked for last failed: the next scroll near the end asks for it again. */
    public void failed() {
        loading = false;
        currentPage--;
    }

    public abstract void onLoadMore(int currentPage);
}
