/*
 * Stand-in for the maker's utility library (not served): an ExpandableListView with pull-to-refresh.
 * A header row shows the refresh state; pulling down from the top of the list and releasing past
 * the header's height (or startRefresh()) refreshes, calling the listener; stopRefresh() ends it.
 * Loading more at the bottom is a switch only (the stand-in has no footer).
 */
package com.obdera.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

public class EListView extends ExpandableListView {
	public interface OnRefreshListener {
		void onRefresh(int refreshId);
	}

	private final TextView header;
	private OnRefreshListener refreshListener;
	private int refreshId;
	private boolean pullRefreshEnabled;
	@SuppressWarnings("unused")
	private boolean pullLoadEnabled;
	private boolean refreshing;
	private float downY = -1;

	public EListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 24, 0, 24);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		header.setVisibility(GONE);
		addHeaderView(header, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
	}

	public void setRefreshListener(OnRefreshListener listener, int refreshId) {
		this.refreshListener = listener;
		this.refreshId = refreshId;
	}

	/** Shows the refreshing header (the caller is already loading). */
	public void startRefresh() {
		refreshing = true;
		header.setText("正在刷新...");
		header.setVisibility(VISIBLE);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullRefreshEnabled && !refreshing) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && ev.getY() - downY > 0) {
				header.setText(ev.getY() - downY > 120 ? "松开刷新" : "下拉刷新");
				header.setVisibility(VISIBLE);
			} else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
				boolean pulled = ev.getY() - downY > 120;
				downY = -1;
				header.setVisibility(GONE);
				if (pulled && refreshListener != null) {
					startRefresh();
					refreshListener.onRefresh(refreshId);
				}
			}
		}
		return super.onTouchEvent(ev);
	}
}
