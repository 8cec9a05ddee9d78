/*
 * Runs the order screen: initData requests the order for the intent's eduSubjectIDs, and
 * onOrderLoaded binds the returned map into price views and picks payType. The pay button starts
 * balance or Alipay payment according to payType, while a separate button starts UnionPay, whose
 * result returns in onActivityResult and is then verified by a query. Successes, and Alipay or
 * balance failures, open shared dialogs whose listener classes call back into submitPayment or
 * post delayed messages to the order handler. Closing the study-card dialog reloads the order.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.alipay.AlipayManager;
import com.obdera.jianshe.mobileClass.phone.request.RequestSender;
import com.obdera.jianshe.mobileClass.phone.shopping.util.ListViewUtils;
import com.obdera.jianshe.mobileClass.phone.shopping.list.CourseAdapter;
import com.obdera.jianshe.mobileClass.phone.shopping.pay.CardRechargeDialog;
import com.obdera.jianshe.mobileClass.phone.shopping.pay.PayManager;
import com.obdera.jianshe.mobileClass.phone.shopping.pay.PayRequester;
import com.obdera.jianshe.mobileClass.phone.shopping.pay.ResultData;
import com.obdera.jianshe.mobileClass.phone.shopping.pay.UnionPayHelper;
import com.obdera.lib.util.NetUtil;
import com.obdera.lib.widget.MyToast;

import java.util.ArrayList;
import java.util.Map;

/**
 * 订单页面
 * 
 */
public class ShoppingOrderActivity extends ShoppingBaseActivity implements
		AlipayManager.AlipayListener, PayRequester.RequestListener,
		PayManager.PayListener, CardRechargeDialog.DismissListener,
		UnionPayHelper.PayCallback {

	// handler处理消息
	private Handler handler = new OrderActivityHandler(this);

	// 订单数据
	protected Map<String, Object> orderData;
	// 订单内容ListView
	ListView subjectListView;
	// 课程总价格
	TextView totalPriceView;
	// 课程优惠方式label
	TextView cardInfoView;
	// 课程打折后的价格
	TextView cardPriceView;
	// 余额支付价格
	TextView cashView;
	// 学习卡充值价格TextView
	TextView studyCardCashView;
	// 实际支付值
	TextView actualPayView;
	// 返回按钮
	ImageButton backButton;

	// 支付按钮
	Button payButton;
	// 返回按钮
	private DialogInterface.OnClickListener backListener = new OrderCourseStartListener(
			this);
	// 我的课程按钮
	private DialogInterface.OnClickListener myCourseListener = new OrderMyCourseListener(
			this);
	// 重试支付监听
	private DialogInterface.OnClickListener retryListener = new OrderRetryPayListener(
			this);
	// 取消支付监听
	private DialogInterface.OnClickListener cancelListener = new OrderCancelListener(
			this);

	// 学习卡充值Dialog
	private CardRechargeDialog studyCardManager;
	// 返回按钮，我的课程（成功）Dialog
	private AlertDialog successDialog;
	// 重试，取消(失败)Dialog
	private AlertDialog failDialog;

	// 学习卡充值按钮
	private Button studyCardButton;
	// 当前支付类型，余额或支付宝
	private String payType;
	// 余额
	private String account;
	// 需支付金额
	private String payMoney;

	// 网络请求
	private RequestSender requestSender;
	// 银联支付按钮
	private Button unionPayButton;
	// 银联支付helper
	private UnionPayHelper unionPayManager;
	// 银联支付布局
	private View unionPayLayout;
	// 银联支付分隔线
	private View unionPayDivider;

	/**
	 * Reveals only the pay-screen sections of the shared title, middle and bottom layouts, and
	 * caches the views that other methods write to.
	 */
	@Override
	protected void initViews() {
		slidingMenu.setEnabled(false);
		// title
		titleLayout.findViewById(R.id.purchase_title_pay).setVisibility(View.VISIBLE);
		// middle
		middleLayout.findViewById(R.id.purchase_middle_order).setVisibility(View.VISIBLE);
		// bottom
		bottomLayout.findViewById(R.id.purchase_bottom_taobao).setVisibility(View.VISIBLE);

		// 返回按钮
		backButton = (ImageButton) titleLayout
				.findViewById(R.id.purchase_title_pay_back);
		// 课程展示
		subjectListView = (ListView) middleLayout
				.findViewById(R.id.purchase_middle_order_layout_lv);
		// Stays invisible until bindOrderData receives at least one course.
		subjectListView.setVisibility(View.INVISIBLE);
		// 课程总价格
		totalPriceView = (TextView) middleLayout
				.findViewById(R.id.purchase_middle_order_layout_totalprice);
		// 选中支付方式
		cardInfoView = (TextView) middleLayout
				.findViewById(R.id.purchase_middle_order_layout_cardinfo);
		// 通过支付方式优惠后的价格
		cardPriceView = (TextView) middleLayout
				.findViewById(R.id.purchase_middle_order_layout_cardprice);
		// 余额支付
		cashView = (TextView) middleLayout
				.findViewById(R.id.purchase_middle_order_layout_cash);
		// 充值卡充值
		studyCardCashView = (TextView) middleLayout
				.findViewById(R.id.purchase_middle_order_layout_studycardcash);
		// 实际支付
		actualPayView = (TextView) middleLayout
				.findViewById(R.id.purchase_middle_order_layout_actualpay);

		// buttom 支付以及充值卡充值按钮
		payButton = (Button) bottomLayout.findViewById(R.id.purchase_bottom_taobao_pay);
		studyCardButton = (Button) bottomLayout.findViewById(R.id.btn_study_card);
		unionPayButton = (Button) bottomLayout.findViewById(R.id.btn_union_pay);
		// Looked up on the whole activity rather than on the bottom layout; shown and hidden
		// together with the UnionPay button.
		unionPayLayout = findViewById(R.id.rl_unionpay);
		unionPayDivider = findViewById(R.id.v_unionpay);

	}

	/**
	 * Every pay requester shares this RequestSender, and it posts to the order handler. This
	 * activity listens to the card dialog, so dismissing it requests the order again through
	 * onDismiss.
	 */
	@Override
	protected void initData() {
		requestSender = new RequestSender(getApplicationContext(), handler);
		studyCardManager = new CardRechargeDialog(this);
		studyCardManager.setListener(this);

		// 获取当前添加的课程id
		String eduSubjectIDs = getIntent().getStringExtra("eduSubjectIDs");

		// onOrderLoaded and onError both hide this message.
		showLoading("正在加载,请您耐心等待...");
		PayManager payManager = new PayManager(getApplicationContext(),
				requestSender);
		payManager.setListener(this);
		payManager.pay(PageExtra.getUserId(), eduSubjectIDs);
	}

	@Override
	protected void initListeners() {
		initBackButton(backButton);

		// All four buttons share onClick, which dispatches on the view ID.
		backButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		studyCardButton.setOnClickListener(this);
		unionPayButton.setOnClickListener(this);
	}

	/**
	 * No courses with an empty map toasts a load failure and stops; no courses with a non-empty
	 * map toasts that the course is already bought, but the prices are still filled in.
	 */
	private void bindOrderData() {
		ArrayList courses = orderData == null ? null : (ArrayList) orderData
				.get("subjects");

		if (courses == null || courses.size() == 0) {

			if (orderData == null || orderData.size() == 0) {
				MyToast.showMessage(getApplicationContext(), "数据加载失败!");
				return;
			} else {
				MyToast.showMessage(getApplicationContext(), "您已经购买了该课程!");
			}
		} else {
			subjectListView.setAdapter(new CourseAdapter(this, courses));
			ListViewUtils.setListViewHeight(subjectListView);
			subjectListView.setVisibility(View.VISIBLE);
		}

		// Each value is cast to String, so the order map must hold strings or nulls under these
		// keys.
		String couseMoney = (String) orderData.get("cousesMoney");
		String zk = (String) orderData.get("zk");
		String xs = (String) orderData.get("agio");
		String cardName = (String) orderData.get("cardName");
		String discountMoney = (String) orderData.get("discountMoney");
		String cardBalance = (String) orderData.get("cardbalance");

		// payMoney is kept for startAlipay and startUnionPay; both values also gate the
		// payment-type choice below.
		account = (String) orderData.get("account");
		payMoney = (String) orderData.get("payMoney");

		totalPriceView.setText(couseMoney + "元");
		cardPriceView.setText(discountMoney + "元");
		cashView.setText(account + "元");
		studyCardCashView.setText(cardBalance + "元");
		actualPayView.setText(payMoney + "元");

		middleLayout.setVisibility(View.VISIBLE);

		// Only zk "1" puts agio into the label: cardName "A" with agio "8" gives "A8折优惠后";
		// otherwise a missing card name becomes blank.
		if ("1".equals(zk)) {
			cardInfoView.setText(cardName + xs + "折优惠后");
		} else {
			if (cardName == null) {
				cardName = "";
			}
			cardInfoView.setText(cardName + "优惠后");
		}

		// If either value is missing, payType, the pay button label and UnionPay visibility all
		// keep their previous state.
		if (payMoney != null && account != null) {
			// payMoney must parse as a number: "12.5" selects Alipay and shows UnionPay, while "0"
			// or anything below selects balance payment and hides UnionPay.
			if (Double.valueOf(payMoney) > 0) {
				payType = "alipay";
				payButton.setText("支付宝支付");
				showUnionPay();

			} else {
				payType = "account";
				payButton.setText("直接支付");
				hideUnionPay();
			}
		}

	}

	private void hideUnionPay() {
		unionPayButton.setVisibility(View.GONE);
		unionPayLayout.setVisibility(View.GONE);
		unionPayDivider.setVisibility(View.GONE);
	}

	private void showUnionPay() {
		unionPayButton.setVisibility(View.VISIBLE);
		unionPayLayout.setVisibility(View.VISIBLE);
		unionPayDivider.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.purchase_title_pay_back:
			finish();
			break;
		case R.id.purchase_bottom_taobao_pay:
			// The pay button is locked before submitting, so a repeat tap within the next second
			// does not submit again.
			startPayCooldown();
			submitPayment();
			break;
		case R.id.btn_study_card:
			studyCardManager.showInputDialog();
			break;
		case R.id.btn_union_pay:
			startUnionPay();
			break;
		default:
			break;
		}
	}

	/**
	 * Built on the first call and reused afterwards, so later calls show it again with the first
	 * call's title.
	 */
	private void showSuccessDialog(String title) {
		if (successDialog == null) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle(title);
			// Not cancelable: only its buttons close it, and each button's listener cancels it
			// itself.
			dlg.setCancelable(false);
			dlg.setPositiveButton("返回", backListener);
			dlg.setNegativeButton("我的课程", myCourseListener);
			successDialog = dlg.create();
		}
		successDialog.show();
	}

	private void showFailDialog(String title) {

		if (failDialog == null) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle(title);
			dlg.setCancelable(false);
			dlg.setPositiveButton("重试", retryListener);
			dlg.setNegativeButton("取消", cancelListener);
			failDialog = dlg.create();
		}

		failDialog.show();
	}

	/**
	 * Shared by the pay button and the failure dialog's retry button. Nothing starts when canPay
	 * is false, and a payType other than account or alipay, such as null before an order is bound,
	 * starts no payment.
	 */
	final void submitPayment() {
		if (canPay()) {

			if (NetUtil.isConnected(this)) {
				if ("account".equals(payType)) {
					startAccountPay();
				}
				if ("alipay".equals(payType)) {
					startAlipay();
				}
			} else {
				MyToast.showMessage(getApplicationContext(), "网络连接错误,请检查您的网络!");
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * EnablePayButtonTask makes the button clickable again after about one second.
	 */
	private void startPayCooldown() {
		payButton.setClickable(false);
		new EnablePayButtonTask(this).execute();
	}

	/**
	 * With the 3000 ms delay, the loading message stays up for three seconds before
	 * OrderActivityHandler hides it; 10010 then closes this screen, while openCourseDelayed's 10
	 * opens the course screen first.
	 */
	final void finishDelayed() {
		Message msg = new Message();
		msg.what = 10010;
		handler.sendMessageDelayed(msg, 3000);
	}

	final void openCourseDelayed() {
		Message msg = new Message();
		msg.what = 10;
		handler.sendMessageDelayed(msg, 3000);
	}

	/**
	 * A fresh PayManager repeats the initData load, so if the reloaded payMoney is 0, payType
	 * switches to balance payment and UnionPay is hidden.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The recharge changed the balance and the amount to pay: the order is requested again
		// and bound when it returns.
		showLoading("正在加载,请您耐心等待...");
		PayManager payManager = new PayManager(getApplicationContext(), requestSender);
		payManager.setListener(this);
		payManager.pay(PageExtra.getUserId(), getIntent().getStringExtra("eduSubjectIDs"));
	}

	// 余额支付
	public void startAccountPay() {
		// Only the user ID is sent; the result returns through onResult or onRequestError.
		PayRequester accoutRequest = new PayRequester(getApplicationContext(),
				requestSender);
		accoutRequest.setListener(this);
		accoutRequest.pay(PageExtra.getUserId());
	}

	// 支付宝支付
	public void startAlipay() {
		AlipayManager alipayRequester = new AlipayManager(this, requestSender);
		alipayRequester.setListener(this);
		// Sends the payMoney from the last bound order; the result returns through onAlipaySuccess
		// or onAlipayFailed.
		alipayRequester.pay(PageExtra.getUserId(), payMoney);
	}

	// 支付宝回调成功方法
	@Override
	public void onAlipaySuccess() {
		showSuccessDialog("支付宝支付成功");
		// Each success callback shows the success dialog and sets the purchased flag in PageExtra.
		PageExtra.setPurchased(true);
	}

	// 支付宝回调失败方法
	@Override
	public void onAlipayFailed() {
		showFailDialog("支付失败");
	}

	// 余额支付成功
	@Override
	public void onResult() {
		showSuccessDialog("帐号支付成功");
		PageExtra.setPurchased(true);
	}

	// 余额支付失败
	@Override
	public void onRequestError() {
		showFailDialog("支付失败");
	}

	private void startUnionPay() {
		// Kept in a field because onActivityResult later queries through it, so startUnionPay must
		// run before that result arrives.
		unionPayManager = new UnionPayHelper(this, requestSender);
		unionPayManager.setListener(this);
		unionPayManager.pay(PageExtra.getUnionPayId(), "", payMoney);
	}

	/**
	 * Any result that carries a pay_result extra is handled, whatever the request code. Success
	 * hides the current loading message, shows a verifying message and queries through
	 * unionPayManager; fail and cancel go straight to onFailure; null data or any other value is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		if (data != null) {
			String msg = data.getExtras().getString("pay_result");
			if (msg != null) {
				if (msg.equalsIgnoreCase("success")) {
					hideLoading();
					showLoading("正在验证...");
					unionPayManager.query(PageExtra.getUnionPayId());
				} else if (msg.equalsIgnoreCase("fail")) {
					onFailure();
				} else if (msg.equalsIgnoreCase("cancel")) {
					onFailure();
				}
			}
		}
	}

	// 银联支付成功
	@Override
	public void onSuccess() {
		hideLoading();
		showSuccessDialog("支付成功");
		PageExtra.setPurchased(true);
	}

	// 银联支付失败
	@Override
	public void onFailure() {
		// UnionPay failure only shows a toast, unlike Alipay and balance failures, which open the
		// retry dialog.
		hideLoading();
		Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * A null result, or a null map under "map", leaves orderData and the views unchanged; only the
	 * loading message is hidden.
	 */
	@Override
	public void onOrderLoaded(ResultData resultData) {
		hideLoading();
		if (resultData != null) {
			orderData = (Map<String, Object>) resultData.get("map");
			if (orderData != null) {
				bindOrderData();
			}
		}
	}

	@Override
	public void onError() {
		hideLoading();
		MyToast.showMessage(getApplicationContext(), "获取订单失败.");
	}

}
