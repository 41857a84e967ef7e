package com.galmedex.varzeshavval.helper;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled to within a few rows of its end. The first
 * page is loaded by the screen itself; onLoadMore then gets page 1 for the first extra page, 2 for
 * the next, and so on. No new page is asked for until the list has grown since the last one, so a
 * page that brings no rows ends the paging. A screen that shows rows of its own before its first
 * page (a header row) gives their count, so that they are not taken for that page.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    // How many rows before the end the next page is asked for.
    private int visibleThreshold = 5;
    // How many pages have been asked for by this listener.
    private int currentPage = 0;
    // The list's row count when the last page was asked for.
    private int previousTotalItemCount = 0;
    // True while waiting for the rows of the last page (or of the screen's own first page).
    private boolean loading = true;
    // How many rows the screen shows before its first page arrives.
    private int rowsBeforeFirstPage = 0;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int rowsBeforeFirstPage) {
        this.rowsBeforeFirstPage = rowsBeforeFirstPage;
        previousTotalItemCount = rowsBeforeFirstPage;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list was emptied or replaced: start counting again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = Math.max(totalItemCount, rowsBeforeFirstPage);
            if (totalItemCount <= rowsBeforeFirstPage)
                loading = true;
        }

        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
