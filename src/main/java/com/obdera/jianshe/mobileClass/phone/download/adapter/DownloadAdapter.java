/*
 * Expandable list adapter over a chapter list. Groups show chapter names; children show the video
 * title, a download status text and, in edit mode, a checkbox. Edit mode is fixed when the adapter
 * is built, so changing mode needs a new adapter. selectedKeys is read by reference, so changes to
 * it show on the next redraw. The status text asks DownloadQueue and the downloader which item is
 * downloading at that moment.
 */
package com.obdera.jianshe.mobileClass.phone.download.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadTask;
import com.obdera.jianshe.mobileClass.phone.download.service.CwareDownloader;
import com.obdera.jianshe.mobileClass.phone.download.service.DownloadQueue;

import java.util.ArrayList;

/**
 * 课件目录：章节为组，视频为子项；显示下载状态，编辑模式下显示选中（"章节序号-视频序号"）
 */
public class DownloadAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final ArrayList<Chapter> chapters;
	private final boolean editMode;
	/**
	 * Keys have the form group-child; for example, "2-0" is the first video of the third chapter.
	 */
	private final ArrayList<String> selectedKeys;
	private final CwareDownloader downloader;

	public DownloadAdapter(Context context, ArrayList<Chapter> chapters, boolean editMode,
			ArrayList<String> selectedKeys, CwareDownloader downloader) {
		this.context = context;
		this.chapters = chapters;
		this.editMode = editMode;
		this.selectedKeys = selectedKeys;
		this.downloader = downloader;
	}

	public int getGroupCount() {
		return chapters.size();
	}

	public int getChildrenCount(int groupPosition) {
		return chapters.get(groupPosition).getVideos().size();
	}

	public Chapter getGroup(int groupPosition) {
		return chapters.get(groupPosition);
	}

	public CourseCware getChild(int groupPosition, int childPosition) {
		return chapters.get(groupPosition).getVideos().get(childPosition);
	}

	/**
	 * Ids are list positions and hasStableIds returns false, so the list does not keep rows tied
	 * to items across changes.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Rows are reused when convertView is given, and every field is set again, including the
		// checkbox state.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.download_group_item, null);
		}
		((TextView) convertView.findViewById(R.id.chapter_name)).setText(getGroup(groupPosition).getName());
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.download_child_item, null);
		}
		CourseCware cw = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.video_title)).setText(cw.getTitle());
		((TextView) convertView.findViewById(R.id.download_state)).setText(stateText(cw, new DownloadIndex(groupPosition, childPosition)));
		CheckBox check = (CheckBox) convertView.findViewById(R.id.select_check);
		// Type 3 items never show a checkbox.
		check.setVisibility(editMode && cw.getType() != 3 ? View.VISIBLE : View.GONE);
		check.setChecked(selectedKeys.contains(groupPosition + "-" + childPosition));
		return convertView;
	}

	private String stateText(CourseCware cw, DownloadIndex index) {
		// Type 3 takes priority over any download status.
		if (cw.getType() == 3) {
			return "仅讲义";
		}
		switch (cw.getDownloadStatus()) {
		case 1:
			return "已下载";
		case 3:
			// Status 3 shows a percentage only if this row is the queue's current task and its
			// index is among the downloader's indexes; otherwise it reads as waiting. For example,
			// with the current task at (1,2) and (1,2) in the downloader, row (1,2) shows "下载中
			// 45%" when its percent is 45.
			DownloadTask current = DownloadQueue.getCurrentTask();
			if (current != null && index.equals(current.getIndex()) && downloader.getIndexes().contains(index)) {
				return "下载中 " + cw.getPercent() + "%";
			}
			return "等待下载";
		case 4:
			return "已暂停";
		default:
			return "";
		}
	}
}
