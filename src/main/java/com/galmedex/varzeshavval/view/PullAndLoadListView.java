package com.galmedex.varzeshavval.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * A PullToRefreshListView that also asks for the next page when the user scrolls to its last
 * row. Pages are counted from 1; the adapter's row count at the time of asking is passed along. It asks
 * again only after onLoadMoreComplete() and once the list holds more rows than at the last ask.
 */
public class PullAndLoadListView extends PullToRefreshListView implements AbsListView.OnScrollListener {

    /**
     * Called when the user reaches the end of the list.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mIsLoadingMore = false;
    private int mCurrentPage = 0;
    private int mLastLoadItemCount = 0;
    private int mScrollState = SCROLL_STATE_IDLE;

    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Lets the list ask for the next page again.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnLoadMoreListener == null || mIsLoadingMore || mScrollState == SCROLL_STATE_IDLE) {
            return;
        }
        // Only rows of the adapter count; the refresh header alone is not a page.
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        boolean atEnd = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (hasRows && atEnd && totalItemCount > mLastLoadItemCount) {
            mIsLoadingMore = true;
            mLastLoadItemCount = totalItemCount;
            mCurrentPage++;
            mOnLoadMoreListener.onLoadMore(mCurrentPage, totalItemCount - getHeaderViewsCount() - getFooterViewsCount());
        }
    }
}
