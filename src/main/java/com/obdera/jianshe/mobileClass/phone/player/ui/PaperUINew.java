/*
 * Builds a vertical panel with a header row (title plus toggle button) over a scrolling body that
 * holds a clickable list of time points followed by the content text. setPaperIndex fills the list
 * from a PaperIndex and tags each row with its paper id. Tapping a row sends that point's second
 * to the SyncListener as start, position and finish. syncPaper changes the shown content and
 * highlights the matching row, and recordStudyAction adds repeatCount into a StudyAction kept per
 * paper id in studyActions. syncPaper resets repeatCount, so recordStudyAction has to run before
 * switching papers or the earlier paper's count is lost.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.frame.player.paper.StudyAction;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.course.player.PaperIndex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * 讲义视图：列出当前视频的讲义时间点，显示播放到的那份讲义，点击时间点让播放器跳到该处；
 * 并按讲义记录学习行为（看了哪份讲义、多久、看到哪里）
 */
public class PaperUINew extends LinearLayout {

	/** 讲义让播放器同步：开始（暂停）、跳到某秒、结束（继续播放） */
	public interface SyncListener {
		void onSyncStart(int second);

		void onSyncFinished(int second);

		void syncPosition(int second);
	}

	/** 讲义的切换按钮 */
	public interface PaperToggleListener {
		void onToggle(View paperUI);
	}

	/** 正在显示的讲义 id */
	public String currentPaperId;
	/** 当前讲义自上次记录以来被同步到的次数（约为秒数） */
	public int repeatCount;
	/** 本次学习的行为，以讲义 id 为键 */
	public Hashtable<String, StudyAction> studyActions = new Hashtable<String, StudyAction>();

	private SyncListener syncListener;
	private PaperToggleListener toggleListener;
	private PaperIndex paperIndex;
	/**
	 * Copied from paperIndex on every syncPaper; a StudyAction takes these ids only when it is
	 * first created for a paper.
	 */
	private String paperCwareId, paperVideoId;
	private final LinearLayout pointList;
	private final TextView contentView;

	public PaperUINew(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.paper_background);
		LinearLayout header = new LinearLayout(context);
		TextView title = new TextView(context);
		title.setText(R.string.paper_title);
		title.setTextColor(getResources().getColor(R.color.paper_text));
		// Zero width with weight 1 lets the title take all the space the toggle button leaves.
		header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button toggle = new Button(context);
		toggle.setText(R.string.paper_toggle);
		toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toggleListener != null) {
					toggleListener.onToggle(PaperUINew.this);
				}
			}
		});
		header.addView(toggle);
		addView(header);
		ScrollView scroll = new ScrollView(context);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(VERTICAL);
		pointList = new LinearLayout(context);
		pointList.setOrientation(VERTICAL);
		body.addView(pointList);
		contentView = new TextView(context);
		contentView.setTextColor(getResources().getColor(R.color.paper_text));
		contentView.setText(R.string.paper_empty);
		body.addView(contentView);
		scroll.addView(body);
		// Zero height with weight 1 makes the scroll area fill the height the header leaves.
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setOnSyncPlayerListener(SyncListener listener) {
		syncListener = listener;
	}

	public void setPaperToggleListener(PaperToggleListener listener) {
		toggleListener = listener;
	}

	/** 换成另一个视频的时间点，列出各份讲义 */
	public void setPaperIndex(PaperIndex index) {
		paperIndex = index;
		// Old rows and content are cleared before the null check, so a null index or null point
		// list leaves an empty list and the empty-state text.
		pointList.removeAllViews();
		contentView.setText(R.string.paper_empty);
		if (index == null || index.getTimePoints() == null) {
			return;
		}
		for (final PaperIndex.TimePoint point : index.getTimePoints()) {
			TextView item = new TextView(getContext());
			// syncPaper compares this tag with the paper id to decide which row to highlight.
			item.setTag(point.paperId);
			item.setText(point.title);
			item.setTextColor(getResources().getColor(R.color.paper_text));
			item.setPadding(8, 8, 8, 8);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpTo(point.second);
				}
			});
			pointList.addView(item);
		}
	}

	/** 让播放器跳到讲义所在的秒 */
	void jumpTo(int second) {
		// With no listener set, tapping a point does nothing.
		if (syncListener != null) {
			syncListener.onSyncStart(second);
			syncListener.syncPosition(second);
			syncListener.onSyncFinished(second);
		}
	}

	/** 显示该讲义，从此计它的学习时长 */
	public void syncPaper(String paperId) {
		currentPaperId = paperId;
		// The count starts over for the new paper; any count not yet recorded for the previous
		// paper is dropped.
		repeatCount = 0;
		if (paperIndex != null) {
			paperCwareId = paperIndex.getCwareId();
			paperVideoId = paperIndex.getVideoId();
			PaperIndex.TimePoint point = paperIndex.find(paperId);
			// An id with no matching point shows an empty body, not the empty-state text.
			contentView.setText(point == null ? "" : point.title + "\n" + point.content);
		}
		for (int i = 0; i < pointList.getChildCount(); i++) {
			TextView item = (TextView) pointList.getChildAt(i);
			// Every row whose tag equals paperId gets the current colour, and every other row goes
			// back to the normal colour.
			item.setTextColor(getResources().getColor(
					paperId.equals(item.getTag()) ? R.color.paper_current : R.color.paper_text));
		}
	}

	/**
	 * 把当前讲义的学习累计到 studyActions：时长加上 repeatCount，位置为 second
	 */
	public void recordStudyAction(int second, String uid) {
		// With no current paper nothing is recorded and repeatCount is left unchanged.
		if (currentPaperId == null) {
			return;
		}
		StudyAction action = studyActions.get(currentPaperId);
		// The first record for a paper fixes its courseware and video ids; later calls keep them
		// and update only the user, position, time and duration.
		if (action == null) {
			action = new StudyAction();
			action.jyId = currentPaperId;
			action.cwareId = paperCwareId;
			action.videoId = paperVideoId;
			action.duration = "0";
			studyActions.put(currentPaperId, action);
		}
		action.userId = uid;
		action.playPosition = String.valueOf(second);
		action.studyTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		// Duration accumulates across calls: a stored "30" with repeatCount 12 becomes "42".
		// repeatCount then drops to 0 so the same seconds are not added twice.
		action.duration = String.valueOf(Integer.parseInt(action.duration) + repeatCount);
		repeatCount = 0;
	}
}
