/*
 * Lets the user pick lessons grouped by subject and then go on to the order page. initData asks
 * RequestSender for the subject list and hands it the ShoppingActivityHandler, while showSubjects
 * and refreshViews read the static subjectList. The selection lives in selectedIds and is toggled
 * by row clicks; each change redraws the clicked row and recomputes the count and total at the
 * bottom. The settle button passes the chosen ids, comma-joined, to ShoppingOrderActivity.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.entity.Lesson;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.entity.Subject;
import com.obdera.jianshe.mobileClass.phone.request.RequestSender;
import com.obdera.jianshe.mobileClass.phone.shopping.list.ChildClickListener;
import com.obdera.jianshe.mobileClass.phone.shopping.list.ChildViewListener;
import com.obdera.jianshe.mobileClass.phone.shopping.list.PurchaseExpandableAdapter;
import com.obdera.lib.widget.MyToast;

import java.text.DecimalFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 购买课程：按科目列出可购买的课程，选课后进入订单页面
 */
public class ShoppingActivity extends ShoppingBaseActivity implements ChildClickListener,
		ChildViewListener {

	// 可购买的课程（按科目）
	public static List<Subject> subjectList;

	/**
	 * Created with the activity, so it exists before initData hands it to RequestSender.
	 */
	private Handler handler = new ShoppingActivityHandler(this);

	private ExpandableListView subjectListView;
	private PurchaseExpandableAdapter adapter;
	// 已选课程的 id
	private final Set<String> selectedIds = new LinkedHashSet<String>();

	private View menuButton;
	private View aboutButton;
	private TextView selectedText;
	private Button settleButton;

	@Override
	protected void initViews() {
		titleLayout.findViewById(R.id.purchase_title_list).setVisibility(View.VISIBLE);
		middleLayout.findViewById(R.id.purchase_middle_list).setVisibility(View.VISIBLE);
		bottomLayout.findViewById(R.id.purchase_bottom_list).setVisibility(View.VISIBLE);

		menuButton = titleLayout.findViewById(R.id.purchase_title_list_menu);
		aboutButton = titleLayout.findViewById(R.id.purchase_title_list_about);
		subjectListView = (ExpandableListView) middleLayout.findViewById(R.id.purchase_middle_list);
		selectedText = (TextView) bottomLayout.findViewById(R.id.purchase_bottom_list_info);
		settleButton = (Button) bottomLayout.findViewById(R.id.purchase_bottom_list_settle);
		// Runs before any data arrives; the null checks in refreshViews let it show 0 lessons and
		// 0.00, with the settle button disabled.
		refreshViews();
	}

	@Override
	protected void initData() {
		showLoading("正在加载,请您耐心等待...");
		new RequestSender(getApplicationContext(), handler).requestSubjects(PageExtra.getUserId());
	}

	@Override
	protected void initListeners() {
		subjectListView.setOnGroupClickListener(new ShoppingGroupClickListener(this));
		menuButton.setOnClickListener(sideMenu);
		aboutButton.setOnClickListener(this);
		settleButton.setOnClickListener(this);
	}

	/** 显示 subjectList，各科目全部展开 */
	final void showSubjects() {
		// The activity is passed twice, once as the listener for row clicks and once as the
		// listener for row views.
		adapter = new PurchaseExpandableAdapter(this, subjectList, this, this);
		subjectListView.setAdapter(adapter);
		// ExpandableListView groups start collapsed, so each group the adapter reports is expanded
		// here.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			subjectListView.expandGroup(i);
		}
	}

	/** 按已选课程刷新底部的数量、金额与结算按钮 */
	final void refreshViews() {
		// Totals come from subjectList, not from selectedIds, so an id not found in the current
		// list adds nothing. For example, selecting lessons priced "100" and "50.5" gives
		// "已选2门课程，共150.50元".
		int count = 0;
		double total = 0;
		for (int g = 0; subjectList != null && g < subjectList.size(); g++) {
			List<Lesson> lessons = subjectList.get(g).getLessons();
			for (int c = 0; lessons != null && c < lessons.size(); c++) {
				if (selectedIds.contains(lessons.get(c).getId())) {
					count++;
					// The price is text; a value that is not a number throws NumberFormatException
					// here.
					total += Double.parseDouble(lessons.get(c).getPrice());
				}
			}
		}
		selectedText.setText("已选" + count + "门课程，共" + new DecimalFormat("0.00").format(total) + "元");
		settleButton.setEnabled(count > 0);
	}

	@Override
	public void onChildClick(int groupPosition, int childPosition, View childView) {
		String id = adapter.getChildItem(groupPosition, childPosition).getId();
		// remove returns false when the id was not selected, so one click selects a lesson and the
		// next click clears it.
		if (!selectedIds.remove(id)) {
			selectedIds.add(id);
		}
		// Redraws only the clicked row instead of reloading the adapter.
		onChildView(childView, groupPosition, childPosition);
		refreshViews();
	}

	@Override
	public void onChildView(View childView, int groupPosition, int childPosition) {
		boolean selected = selectedIds.contains(adapter.getChildItem(groupPosition, childPosition).getId());
		((ImageView) childView.findViewById(R.id.purchase_middle_exlv_item_payedicon))
				.setImageResource(selected ? R.drawable.purchase_checked : R.drawable.purchase_unchecked);
		((TextView) childView.findViewById(R.id.purchase_middle_exlv_item_payedtext))
				.setText(selected ? "已选" : "选择");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.purchase_title_list_about:
			startActivity(new Intent(this, ShoppingAboutActivity.class));
			break;
		case R.id.purchase_bottom_list_settle:
			// refreshViews disables the button when nothing is selected, but this check still
			// guards the click.
			if (selectedIds.isEmpty()) {
				MyToast.showMessage(getApplicationContext(), "请选择要购买的课程");
			} else {
				Intent intent = new Intent(this, ShoppingOrderActivity.class);
				// selectedIds is a LinkedHashSet, so ids keep the order they were picked in:
				// picking "3" and then "1" gives the extra "3,1".
				intent.putExtra("eduSubjectIDs", TextUtils.join(",", selectedIds));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
