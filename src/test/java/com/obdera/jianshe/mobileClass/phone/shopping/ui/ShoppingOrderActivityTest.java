package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obdera.backend.BackendServer;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.ui.CourseActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingOrderActivityTest extends ShoppingTestSupport {

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	/** Balance covers the price: direct pay, refused by billing (retry asks again), then paid. */
	@Test
	public void accountPayFailsThenSucceedsAndOpensMyCourses() throws Exception {
		final ShoppingOrderActivity activity = openOrder("201");
		assertEquals("普通卡优惠后", text(activity.findViewById(R.id.purchase_middle_order_layout_cardinfo)));
		assertEquals("0元", text(activity.findViewById(R.id.purchase_middle_order_layout_actualpay)));
		final View pay = activity.findViewById(R.id.purchase_bottom_taobao_pay);
		assertEquals("直接支付", text(pay));
		assertEquals(View.GONE, activity.findViewById(R.id.rl_unionpay).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.v_unionpay).getVisibility());

		pay.performClick();
		assertFalse(pay.isClickable());
		AlertDialog fail = nextDialog(null);
		assertEquals("支付失败", title(fail));
		assertFalse(PageExtra.isPurchased());
		waitFor(() -> pay.isClickable());

		fail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> requestCount("/shopping/accountPay") == 2 && fail.isShowing());

		BackendServer.setPaid(true);
		pay.performClick();
		AlertDialog success = nextDialog(fail);
		assertEquals("帐号支付成功", title(success));
		assertTrue(PageExtra.isPurchased());

		success.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shopping_loading).getVisibility());
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** Amount to pay above zero: Alipay, refused by billing; after paying, 返回 finishes the page later. */
	@Test
	public void alipayFailsThenSucceedsAndFinishes() throws Exception {
		ShoppingOrderActivity activity = openOrder("101,102");
		activity.findViewById(R.id.purchase_bottom_taobao_pay).performClick();
		AlertDialog fail = nextDialog(null);
		assertEquals("支付失败", title(fail));
		assertTrue(backend.requests.toString().contains("/shopping/alipay?uid=u1&money=140.00"));
		fail.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		BackendServer.setPaid(true);
		activity.submitPayment();
		AlertDialog success = nextDialog(fail);
		assertEquals("支付宝支付成功", title(success));
		success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(activity.isFinishing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noUserNoPayment() throws Exception {
		PageExtra.setUid(null);
		ShoppingOrderActivity activity = openOrder("201");
		activity.findViewById(R.id.purchase_bottom_taobao_pay).performClick();
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, requestCount("/shopping/accountPay"));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void unknownOrderLeavesThePageEmpty() throws Exception {
		ShoppingOrderActivity activity = openOrder("999");
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.purchase_middle_order_layout_lv).getVisibility());
		assertEquals("", text(activity.findViewById(R.id.purchase_middle_order_layout_totalprice)));
	}

	/** UnionPay: an order refused by billing fails; no plug-in offers to install it; the plug-in's answer is checked with the server. */
	@Test
	public void unionPayWithoutPluginAndItsResult() throws Exception {
		final ShoppingOrderActivity activity = openOrder("101,102");
		activity.findViewById(R.id.btn_union_pay).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		ShadowToast.reset();
		activity.onActivityResult(10, 0, new Intent().putExtra("pay_result", "cancel"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		activity.onActivityResult(10, 0, new Intent().putExtra("pay_result", "success"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(PageExtra.isPurchased());

		BackendServer.setPaid(true);
		activity.findViewById(R.id.btn_union_pay).performClick();
		AlertDialog install = nextDialog(null);
		assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(install).getMessage().toString());
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(install.isShowing());
		activity.onActivityResult(10, 0, new Intent().putExtra("pay_result", "success"));
		AlertDialog success = nextDialog(install);
		assertEquals("支付成功", title(success));
		assertTrue(PageExtra.isPurchased());
		assertEquals(View.GONE, activity.findViewById(R.id.shopping_loading).getVisibility());
	}
}
