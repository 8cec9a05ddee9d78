/*
 * Backs an expandable list in which each group is a subject and each child is one of its lessons.
 * Group rows show the subject name. Child rows show a fixed icon and the lesson name and price,
 * then hand their state view to the child view listener. They also attach a click handler that
 * reports the row's positions to the child click listener. The child view listener is called on
 * every child bind, so it must be non-null. Row views are reused through holders kept in each
 * view's tag.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.entity.Lesson;
import com.obdera.jianshe.mobileClass.phone.app.entity.Subject;

import java.util.List;

/**
 * 清单课程列表适配器
 */
public class PurchaseExpandableAdapter extends BaseExpandableListAdapter {
	Context context;
	List<Subject> groups;
	/**
	 * Package-visible so ChildClickHandler can reach it when a state view is clicked.
	 */
	ChildClickListener childClickListener;
	private ChildViewListener childViewListener;

	public PurchaseExpandableAdapter(Context context,
			List<Subject> groups, ChildClickListener clickListener,ChildViewListener childViewListener) {
		this.context = context;
		this.groups = groups;
		this.childClickListener = clickListener;
		this.childViewListener=childViewListener;
	}
	/**
	 * 获取二级标签信息
	 */
	public Lesson getChildItem(int groupPosition, int childPosition) {
		// Indexes the subject list and then that subject's lessons; a position out of range throws
		// IndexOutOfBoundsException.
		return groups.get(groupPosition).getLessons().get(childPosition);
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every id is 0 and hasStableIds returns false, so rows are identified by position only.
		return 0;
	}

	/**
	 * 获取二级标签显示
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		Lesson lesson = groups.get(groupPosition).getLessons()
				.get(childPosition);
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = View.inflate(context,
					R.layout.purchase_middle_exlv_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.purchase_middle_exlv_item_course_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.purchase_middle_exlv_item_course_name);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.purchase_middle_exlv_item_course_price);
			holder.stateLayout = (LinearLayout) convertView
					.findViewById(R.id.purchase_middle_exlv_item_course_state);
			holder.payedIcon = (ImageView) convertView.findViewById(R.id.purchase_middle_exlv_item_payedicon);
			holder.payedText = (TextView) convertView.findViewById(R.id.purchase_middle_exlv_item_payedtext);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		holder.icon.setImageResource(R.drawable.icon_buy_point);
		holder.nameText.setText(lesson.getName());
		holder.priceText.setText(lesson.getPrice()+"");
		// The state view is passed with the row's positions so the listener can set it for this
		// lesson; the adapter itself never writes the paid icon or paid text fields.
		childViewListener.onChildView(holder.stateLayout, groupPosition, childPosition);
		// A new handler is set on each bind and replaces the one from the row's previous position,
		// so a recycled row reports its current positions.
		holder.stateLayout.setOnClickListener(new ChildClickHandler(this, groupPosition, childPosition));
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getLessons().size();
	}

	/**
	 * 获取一级标签信息
	 */
	public Subject getGroupItem(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null subject list shows as zero groups.
		return (groups == null) ? 0 : groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * 获取一级标签显示
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupHolder holder;
		String name = groups.get(groupPosition).getName();
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = View.inflate(context,
					R.layout.purchase_middle_exlv_group_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.purchase_exlv_group_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.nameText.setText(name);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class GroupHolder {
		TextView nameText;
	}

	private static class ChildHolder {
		ImageView icon;
		TextView nameText;
		TextView priceText;
		public ImageView payedIcon;
		public TextView payedText;
		public LinearLayout stateLayout;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Delegates to the typed accessor so both paths index the lists the same way.
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Delegates to the typed accessor, returning the Subject at that position.
		return getGroupItem(groupPosition);
	}

}
