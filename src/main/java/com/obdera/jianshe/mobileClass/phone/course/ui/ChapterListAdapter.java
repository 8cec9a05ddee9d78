/*
 * Maps the owning ChapterListView's chapters onto an expandable list: each chapter is a group row
 * showing its name, and each of its videos is a child row showing the video title. Counts and text
 * are read from chapterList.chapters each time the list asks, so the rows follow whatever list
 * that field holds at that moment.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;

class ChapterListAdapter extends BaseExpandableListAdapter {

	final ChapterListView chapterList;

	ChapterListAdapter(ChapterListView chapterList) {
		this.chapterList = chapterList;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean hasStableIds() {
		// Group ids are plain positions and every child id is 0, so the ids are not declared
		// stable.
		return false;
	}

	/**
	 * A fresh row is inflated on every call and convertView is never reused, so each bind costs
	 * one inflation.
	 */
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {
		// 加载章节资源
		View groupview = View.inflate(chapterList.activity,
				R.layout.cwer_video_group_item, null);
		TextView title = (TextView) groupview
				.findViewById(R.id.groupTitleTextView);
		title.setTextSize(12);
		title.setPadding(0, 13, 0, 13);
		title.setText(chapterList.chapters.get(groupPosition).getName());
		return groupview;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public int getGroupCount() {
		// A null chapter list yields zero groups, so the list stays empty instead of failing.
		return chapterList.chapters == null ? 0 : chapterList.chapters.size();
	}

	public Object getGroup(int groupPosition) {
		// Rows read their data straight from chapterList.chapters, so nothing is returned here.
		return null;
	}

	public int getChildrenCount(int groupPosition) {
		Chapter chapter = chapterList.chapters.get(groupPosition);
		// A null chapter entry counts as having no videos.
		return (chapter == null) ? 0 : chapter.getVideos().size();
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {
		// 加载课件资源
		View infoItemView = View.inflate(chapterList.activity,
				R.layout.chapter_list_item_child, null);
		// Every child bind overwrites chapterList.currentTitleView. That field therefore ends up
		// pointing at the child row built most recently, which is not necessarily the tapped one.
		chapterList.currentTitleView = (TextView) infoItemView
				.findViewById(R.id.tv_title);
		chapterList.currentTitleView.setTextSize(12);
		String title = chapterList.chapters.get(groupPosition).getVideos()
				.get(childPosition).getTitle();

		chapterList.currentTitleView.setText(title);

		return infoItemView;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

}
