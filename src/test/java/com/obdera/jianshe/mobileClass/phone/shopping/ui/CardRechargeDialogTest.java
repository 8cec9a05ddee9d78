package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.backend.BackendServer;
import com.obdera.jianshe.mobileClass.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The study card dialog as the order page opens it. */
@RunWith(RobolectricTestRunner.class)
public class CardRechargeDialogTest extends ShoppingTestSupport {

	private AlertDialog submit(ShoppingOrderActivity activity, String number) throws Exception {
		activity.findViewById(R.id.btn_study_card).performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText(number);
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return input;
	}

	@Test
	public void emptyNumberIsRefusedThenTheCardIsRefused() throws Exception {
		ShoppingOrderActivity activity = openOrder("101,102");
		AlertDialog input = submit(activity, "  ");
		assertSame(input, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowToast.shownToastCount() > 0);
		assertEquals(0, requestCount("/shopping/cardRecharge"));

		AlertDialog refusal = nextDialog(submit(activity, "8800123"));
		assertTrue(backend.requests.toString().contains("/shopping/cardRecharge?uid=u1&sid=&cardNo=8800123"));
		assertEquals("学习卡无效或已使用", ((TextView) shadowOf(refusal).getView()).getText().toString());
	}

	/** A recharged card: closing the dialog requests the order again and renders it. */
	@Test
	public void rechargedCardRerendersTheOrder() throws Exception {
		BackendServer.setPaid(true);
		ShoppingOrderActivity activity = openOrder("101,102");
		TextView cash = (TextView) activity.findViewById(R.id.purchase_middle_order_layout_cash);
		cash.setText("");
		AlertDialog input = submit(activity, "8800123");
		AlertDialog success = nextDialog(input);
		assertNotSame(input, success);
		success.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "100.00元".equals(cash.getText().toString()));
		assertEquals(2, requestCount("/shopping/order"));
	}
}
