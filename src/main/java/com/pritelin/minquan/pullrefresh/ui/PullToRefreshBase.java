package com.pritelin.minquan.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritelin.minquan.R;

/**
 * 下拉刷新的基类：上面是刷新头，下面是可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新监听 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private View mHeader;
	private TextView mHintView;
	private TextView mTimeView;
	private View mProgress;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = true;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	private boolean mRefreshing = false;
	private float mDownY = -1;
	private boolean mPulling = false;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHintView = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTimeView = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_time);
		mProgress = mHeader.findViewById(R.id.pull_to_refresh_header_progressbar);
		mHeader.setVisibility(View.GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** 创建可刷新的View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的View是否已滚到顶部 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTimeView.setText(label);
	}

	/** 显示刷新头，延时后回调下拉刷新 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		mRefreshing = true;
		showHeader(R.string.pull_to_refresh_header_hint_loading, true);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mRefreshListener != null) {
					mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	public void onPullUpRefreshComplete() {
	}

	private void showHeader(int hint, boolean loading) {
		mHintView.setText(hint);
		mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mHeader.setVisibility(View.VISIBLE);
	}

	private int threshold() {
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY >= 0 && ev.getY() - mDownY > 10 && isReadyForPullDown()) {
				mPulling = true;
			}
			break;
		default:
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return super.onTouchEvent(ev);
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mPulling && mDownY >= 0 && dy > 10 && isReadyForPullDown()) {
				mPulling = true;
			}
			if (mPulling) {
				showHeader(dy > threshold() ? R.string.pull_to_refresh_header_hint_ready
						: R.string.pull_to_refresh_header_hint_normal, false);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean release = mPulling && ev.getAction() == MotionEvent.ACTION_UP && dy > threshold();
			mPulling = false;
			mDownY = -1;
			if (release) {
				doPullRefreshing(true, 0);
			} else {
				mHeader.setVisibility(View.GONE);
			}
			return true;
		default:
			return true;
		}
	}
}
