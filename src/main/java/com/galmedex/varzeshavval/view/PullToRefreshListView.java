package com.galmedex.varzeshavval.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView that refreshes when the user pulls it down from its top. A header above the rows
 * follows the pull; releasing it once fully shown calls OnRefreshListener.onRefresh(), and the
 * header then stays with its progress bar until onRefreshComplete() is called.
 */
public class PullToRefreshListView extends ListView {

    /**
     * Called when the user releases a full pull.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    // The header moves this many times slower than the finger.
    private static final float PULL_RESISTANCE = 1.7f;

    private OnRefreshListener mOnRefreshListener;
    private LinearLayout mHeader;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private int mHeaderHeight;
    private int mRefreshState = DONE;
    // Where the pull started, or -1 when no pull is going on.
    private float mStartY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.HORIZONTAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(Color.DKGRAY);
        mHeaderText.setPadding(padding, padding, padding, padding);
        mHeader.addView(mHeaderProgress);
        mHeader.addView(mHeaderText);
        mHeaderText.setText("برای بروزرسانی بکشید");

        mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeader.getMeasuredHeight();
        setHeaderPadding(-mHeaderHeight);
        addHeaderView(mHeader, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * Hides the header again after a refresh has finished.
     */
    public void onRefreshComplete() {
        resetHeader();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnRefreshListener == null || mRefreshState == REFRESHING) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = isAtTop() ? event.getY() : -1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mStartY < 0 && isAtTop()) {
                    mStartY = event.getY();
                }
                if (mStartY >= 0) {
                    float pulled = (event.getY() - mStartY) / PULL_RESISTANCE;
                    if (pulled > 0 && isAtTop()) {
                        if (mRefreshState == DONE) {
                            // The pull starts: the row under the finger must not take it as a tap
                            // or a long press.
                            cancelListTouch(event);
                        }
                        setHeaderPadding((int) pulled - mHeaderHeight);
                        setRefreshState(pulled >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                        // The list itself must not scroll while the header is pulled.
                        return true;
                    } else if (mRefreshState != DONE) {
                        resetHeader();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                if (mRefreshState == RELEASE_TO_REFRESH) {
                    setHeaderPadding(0);
                    setRefreshState(REFRESHING);
                    mOnRefreshListener.onRefresh();
                    return true;
                } else if (mRefreshState == PULL_TO_REFRESH) {
                    resetHeader();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void cancelListTouch(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    // True when the first row (the header) is shown at the top edge.
    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private void resetHeader() {
        setRefreshState(DONE);
        setHeaderPadding(-mHeaderHeight);
    }

    private void setHeaderPadding(int top) {
        mHeader.setPadding(mHeader.getPaddingLeft(), top, mHeader.getPaddingRight(), mHeader.getPaddingBottom());
    }

    private void setRefreshState(int state) {
        if (mRefreshState == state) {
            return;
        }
        mRefreshState = state;
        switch (state) {
            case RELEASE_TO_REFRESH:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderText.setText("برای بروزرسانی رها کنید");
                break;
            case REFRESHING:
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderText.setText("در حال بروزرسانی ...");
                break;
            default:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderText.setText("برای بروزرسانی بکشید");
                break;
        }
    }
}
