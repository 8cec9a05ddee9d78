/*
 * Shows the user's subjects, each expanded to its lessons, beside a list of courseware for the
 * lesson chosen last. Choosing a lesson stores its subject and course ids in PageExtra and loads a
 * fresh CwareListAdapter. Choosing a courseware row opens ChapterAndDownloadActivity with that
 * row. The title bar's menu button opens SideMenu.
 */
package com.obdera.jianshe.mobileClass.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.adapter.CwareListAdapter;
import com.obdera.jianshe.mobileClass.phone.app.adapter.SubjectExpandableAdapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.CwareInfo;
import com.obdera.jianshe.mobileClass.phone.app.entity.Lesson;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.entity.Subject;
import com.obdera.jianshe.mobileClass.phone.course.ui.ChapterAndDownloadActivity;
import com.obdera.jianshe.mobileClass.phone.shopping.ui.SideMenu;

/**
 * 我的课程（启动页）：用户的科目及课程；点课程列出其课件，点课件打开课件页；标题栏有侧边菜单
 */
public class CourseActivity extends Activity {
	ExpandableListView subjectListView;
	ListView cwareListView;
	SubjectExpandableAdapter subjectAdapter;
	/**
	 * Null until a lesson is chosen; the courseware list has no adapter before then, so its click
	 * handler cannot run earlier.
	 */
	CwareListAdapter cwareAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_main);
		subjectListView = (ExpandableListView) findViewById(R.id.course_subject_list);
		cwareListView = (ListView) findViewById(R.id.course_cware_list);
		subjectListView.setEmptyView(findViewById(R.id.course_subject_empty));
		// 标题栏的菜单按钮展开侧边菜单（与购买页面相同）
		findViewById(R.id.course_title_menu).setOnClickListener(
				new SideMenu(this, (ListView) findViewById(R.id.shopping_slidingmenu)));

		subjectAdapter = new SubjectExpandableAdapter(this);
		// 科目加载后展开全部，显示各科目的课程
		subjectAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				for (int i = 0; i < subjectAdapter.getGroupCount(); i++) {
					subjectListView.expandGroup(i);
				}
			}
		});
		subjectListView.setAdapter(subjectAdapter);
		subjectListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				onLessonSelected((Subject) subjectAdapter.getGroup(groupPosition),
						(Lesson) subjectAdapter.getChild(groupPosition, childPosition));
				// Returning true marks the click as handled.
				return true;
			}
		});
		cwareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = cwareAdapter.getItem(position);
				// Rows that are not CwareInfo are ignored on click.
				if (item instanceof CwareInfo) {
					onCwareSelected((CwareInfo) item);
				}
			}
		});
		// Starts loading subjects; the observer expands the groups once data arrives.
		subjectAdapter.refresh();
	}

	/** 选中的课程成为当前课程，列出其课件 */
	void onLessonSelected(Subject subject, Lesson lesson) {
		// PageExtra is updated before the new adapter is created and refreshed, so shared state
		// already names this course while its list loads.
		PageExtra.setSubjectId(subject.getId());
		PageExtra.setCourseId(lesson.getId());
		// A new adapter for each lesson, so no rows from the previous lesson carry over.
		cwareAdapter = new CwareListAdapter(this);
		cwareListView.setAdapter(cwareAdapter);
		cwareAdapter.refresh();
	}

	void onCwareSelected(CwareInfo cware) {
		Intent intent = new Intent(this, ChapterAndDownloadActivity.class);
		intent.putExtra("cware", cware);
		startActivity(intent);
	}
}
