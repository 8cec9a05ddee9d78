package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.ui.CourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingActivityTest extends ShoppingTestSupport {

	private ShoppingActivity open() {
		return Robolectric.buildActivity(ShoppingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class)).setup().get();
	}

	/** Job: the list loads, two lessons are chosen, and the order page shows their prices. */
	@Test
	public void choosesLessonsAndOpensTheOrder() throws Exception {
		final ShoppingActivity activity = open();
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.purchase_middle_list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("建筑工程管理与实务", text(adapter.getGroupView(0, true, null, list).findViewById(R.id.purchase_exlv_group_name)));
		assertEquals(2, adapter.getChildrenCount(0));
		assertTrue(list.isGroupExpanded(1));
		View settle = activity.findViewById(R.id.purchase_bottom_list_settle);
		assertFalse(settle.isEnabled());

		for (int child = 0; child < 2; child++) {
			View row = adapter.getChildView(0, child, false, null, list);
			assertEquals("150.00", text(row.findViewById(R.id.purchase_middle_exlv_item_course_price)));
			row.findViewById(R.id.purchase_middle_exlv_item_course_state).performClick();
			assertEquals("已选", text(row.findViewById(R.id.purchase_middle_exlv_item_payedtext)));
		}
		assertEquals("已选2门课程，共300.00元", text(activity.findViewById(R.id.purchase_bottom_list_info)));
		// a group tap is consumed: the group stays open
		list.performItemClick(null, 0, 0);
		assertTrue(list.isGroupExpanded(0));

		settle.performClick();
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShoppingOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("101,102", order.getStringExtra("eduSubjectIDs"));

		ShoppingOrderActivity page = openOrder(order.getStringExtra("eduSubjectIDs"));
		assertEquals(2, ((ListView) page.findViewById(R.id.purchase_middle_order_layout_lv)).getAdapter().getCount());
		assertEquals("300.00元", text(page.findViewById(R.id.purchase_middle_order_layout_totalprice)));
		assertEquals("金卡8折优惠后", text(page.findViewById(R.id.purchase_middle_order_layout_cardinfo)));
		assertEquals("240.00元", text(page.findViewById(R.id.purchase_middle_order_layout_cardprice)));
		assertEquals("100.00元", text(page.findViewById(R.id.purchase_middle_order_layout_cash)));
		assertEquals("140.00元", text(page.findViewById(R.id.purchase_middle_order_layout_actualpay)));
		assertEquals("支付宝支付", text(page.findViewById(R.id.purchase_bottom_taobao_pay)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_unionpay).getVisibility());
	}

	@Test
	public void unchoosingALessonDisablesSettle() throws Exception {
		final ShoppingActivity activity = open();
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.purchase_middle_list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		View state = list.getExpandableListAdapter().getChildView(1, 0, true, null, list)
				.findViewById(R.id.purchase_middle_exlv_item_course_state);
		state.performClick();
		state.performClick();
		assertEquals("选择", text(state.findViewById(R.id.purchase_middle_exlv_item_payedtext)));
		assertEquals("已选0门课程，共0.00元", text(activity.findViewById(R.id.purchase_bottom_list_info)));
		assertFalse(activity.findViewById(R.id.purchase_bottom_list_settle).isEnabled());
	}

	@Test
	public void serverDownShowsTheNetworkMessage() throws Exception {
		backend.stop();
		final ShoppingActivity activity = open();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("操作失败，请检查您的网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.shopping_loading).getVisibility());
		openOrder("101,102");
		assertEquals("获取订单失败.", ShadowToast.getTextOfLatestToast());
	}

	/** Side menu: a row opens its screen after the menu closes; the 购买课程 row's button opens the about page. */
	@Test
	public void menuOpensScreens() throws Exception {
		final ShoppingActivity activity = open();
		final ListView menu = (ListView) activity.findViewById(R.id.shopping_slidingmenu);
		activity.findViewById(R.id.purchase_title_list_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(8, menu.getAdapter().getCount());

		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		assertEquals(View.GONE, menu.getVisibility());
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(CourseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		View buyRow = menu.getAdapter().getView(1, null, menu);
		View button = buyRow.findViewById(R.id.menu_item_listen);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(ShoppingAboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
