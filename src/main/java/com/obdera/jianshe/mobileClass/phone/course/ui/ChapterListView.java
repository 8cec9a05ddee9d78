/*
 * Builds the course's chapter catalog and wires it into the activity's ExpandableListView. The
 * constructor runs a fixed sequence of overridable steps: initData, loadChapters, findViews,
 * setupListView, onSetupComplete. Chapters must be loaded before setupListView, because their
 * presence decides whether the adapter is attached and the list shown. Child taps reach the
 * registered OnChapterClickListener through ChapterChildClickListener.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.app.Activity;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.db.CatalogLoader;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;

import java.util.ArrayList;

public class ChapterListView {

	// 成员变量
	Activity activity;
	OnChapterClickListener listener;
	TextView currentTitleView;
	ArrayList<Chapter> chapters;
	private ExpandableListView listView;
	private BaseExpandableListAdapter adapter;
	private String cwareId;

	public ChapterListView(final Activity activity, String cwareId) {
        // The adapter only keeps this reference and reads chapters when the list queries it, so
        // creating it before the fields are set works.
        adapter = new ChapterListAdapter(this);
		this.activity = activity;
		this.cwareId = cwareId;
		// These steps run inside the constructor, so a subclass override executes before that
		// subclass's own field initializers have run.
		initData();
		loadChapters();
        findViews();
        setupListView();
        onSetupComplete();
	}
	
	protected void initData() {
	}
	
	protected void loadChapters() {
	    CatalogLoader catalogLoader = new CatalogLoader(activity);
        // Chapters are fetched synchronously for this courseware and the current user. A null
        // result makes setupListView hide the list.
        chapters = catalogLoader.getChapters(cwareId, PageExtra.getUserId());
	}
	
	// 获取列表控件
	protected void findViews() {
	    // The activity's content view must already contain catalog_video_list when this runs.
	    listView = (ExpandableListView) activity.findViewById(R.id.catalog_video_list);
	}
	
	// 为ListView设置适配器
	protected void setupListView() {
	    if (chapters != null) {
            listView.setAdapter(adapter);
            listView.setOnChildClickListener(new ChapterChildClickListener(this));
            listView.setVisibility(View.VISIBLE);
        }
	    else {
	        // INVISIBLE rather than GONE keeps the list's space in the layout.
	        listView.setVisibility(View.INVISIBLE);
	    }
	}
	
	protected void onSetupComplete() {}
	
	public void setOnChapterClickListener(OnChapterClickListener listener) {
        // The click listener reads this field at tap time, so a listener set after construction
        // still receives clicks.
        this.listener = listener;
    }

    // 接口监听，点击ListView里的一项时，调用这里
    public interface OnChapterClickListener {
        void onChapterClick(ArrayList<Chapter> chapters, ExpandableListView parentView, View view, int groupPosition, int childPosition);
    }

}
