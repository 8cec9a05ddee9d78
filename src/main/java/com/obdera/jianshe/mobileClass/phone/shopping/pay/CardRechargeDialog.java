/*
 * Runs the study-card recharge flow as a chain of alert dialogs. showInputDialog asks for a card
 * number, and the submit button sends it to the server as a Volley GET request. The parsed JSON
 * map reaches CardResponseListener, or a failure reaches CardErrorListener, and each shows a
 * success or failure dialog. The close button on those dialogs reopens the input dialog, while the
 * cancel button closes the flow and, after a success, calls the dismiss listener. Button handlers
 * toggle the dialog's showing flag by reflection so an empty input keeps the input dialog open.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.jianshe.mobileClass.phone.api.UrlBuilder;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 学习卡充值
 * 
 */

public class CardRechargeDialog {

    /**
     * Set by showInputDialog and read by the submit and response listeners; each call replaces
     * both the input field and the dialog.
     */
    EditText cardInput;
    AlertDialog dialog;

    /**
     * Optional; called by the cancel button only after a recharge has succeeded.
     */
    DismissListener dismissListener;

    /**
     * 取消 button 点击事件
     */
    private OnClickListener cancelListener = new CancelClickListener(this);

    /**
     * 提交 button 点击事件
     */
    private OnClickListener submitListener = new SubmitClickListener(this);

    /**
     * 关闭 button 点击事件
     */
    private OnClickListener closeListener = new CloseClickListener(this);

    /**
     * 成功返回值监听器
     */
    Response.Listener<Map<String, Object>> responseListener = new CardResponseListener(this);

    /**
     * 失败返回值监听器
     */
    Response.ErrorListener errorListener = new CardErrorListener(this);

    /**
     * Set true by the response listener when the server returns code "1". Nothing here sets it
     * back to false, so later cancels keep notifying the dismiss listener.
     */
    protected boolean verified;

    /**
     * 学习卡充值对话框
     * 
     * @param activity
     *
     */
    public CardRechargeDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Used as the context of every dialog, text field and toast in the flow.
     */
    Activity activity;

    /**
     * 显示输入学习卡卡号对话框
     * 
     */
    public void showInputDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        cardInput = new EditText(activity);
        cardInput.setHint("请输入学习卡卡号");
        builder.setView(cardInput);
        builder.setCancelable(true);
        // The submit handler clears this dialog's showing flag on empty input so it stays open;
        // otherwise the button closes it as usual.
        builder.setPositiveButton("", submitListener);
        builder.setNegativeButton("", cancelListener);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示学习卡充值成功信息
     * 
     */
    protected void showSuccessMessage(String msg) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        TextView text = new TextView(activity);
        text.setText(""+msg );
        builder.setView(text);
        builder.setCancelable(true);
        // Close reopens the input dialog for another card; cancel ends the flow and, since
        // verified is now true, notifies the dismiss listener.
        builder.setPositiveButton("", closeListener);
        builder.setNegativeButton("", cancelListener);
        builder.create().show();
    }

    /**
     * 显示学习卡充值失败信息
     * 
     */
    protected void showFailureMessage(String msg) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        TextView text = new TextView(activity);
        text.setText("" + msg );
        builder.setView(text);
        // Unlike the success dialog, back presses cannot close this one, so the user has to choose
        // close or cancel.
        builder.setCancelable(false);
        builder.setPositiveButton("", closeListener);
        builder.setNegativeButton("", cancelListener);
        builder.create().show();
    }

    final void submitCard(String cardNumber) {
        // UrlBuilder combines the two PageExtra identifiers and the card number into the request
        // URL.
        String url = UrlBuilder.getCardRechargeUrl(PageExtra.getUid(), PageExtra.getSid(), cardNumber);
        CardRequest request = new CardRequest(url, responseListener, errorListener);
        // The request runs on the application's shared Volley queue; its result goes to
        // responseListener or errorListener.
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    // 通过反射修改 mShowing，使按钮点击后对话框不关闭
    void hideDialogFlag(DialogInterface di) {
        try {
            // The field is looked up on the dialog's superclass, so this works only while the
            // dialog class directly extends the class declaring mShowing. Any reflection failure
            // is just printed, and the dialog then closes normally.
            Field field = di.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(di, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 恢复 mShowing，使对话框可以正常关闭
    void showDialogFlag(DialogInterface di) {
        try {
            // Must run before cancel on a dialog whose flag was cleared earlier, otherwise the
            // close has no effect.
            Field field = di.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(di, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        public void onDismiss(DialogInterface dialog);
    }

    /**
     * Raw Request subclass: parseNetworkResponse builds a map, and deliverResponse casts it back
     * and passes it to the listener.
     */
    public class CardRequest extends Request {

        // 成功返回值监听器
        private Response.Listener<Map<String, Object>> listener;

        public CardRequest(String url, Response.Listener<Map<String, Object>> listener,
                Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.listener = listener;
        }

        @Override
        protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
            Map<String, Object> result;
            try {
                // Decodes the body using the charset named in the response headers.
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));

                if (!TextUtils.isEmpty(jsonString)) {
                    result = parseJson(jsonString);
                } else {
                    // An empty body yields a null result, which is still delivered as a success.
                    result = null;
                }
            } catch (UnsupportedEncodingException e) {
                result = null;
                e.printStackTrace();
            }

            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(Object response) {
            notifyListener((Map) response);
        }

        /**
         * 调用成功返回值监听器
         * 
         * @param response
         *            响应数据
         */
        protected void notifyListener(Map<String, Object> response) {
            if (listener != null) {
                listener.onResponse(response);
            }
        }

        private Map<String, Object> parseJson(String json) {
            Map<String, Object> map = new HashMap<String, Object>();
            try {
                JSONObject object = new JSONObject(json);
                String code = object.getString("code");
                String msg = null;
                // Any code other than "1" is a failure, and only code and msg go into the map. For
                // example {"code":"0","msg":"x"} gives code "0" and msg "x".
                if (code == null || !code.equals("1")) {
                    msg = object.optString("msg");
                    map.put("code", code);
                    map.put("msg", msg);
                    return map;
                }

                code = object.getString("code");
                // On success the map holds code, cardMoney and recharegeMoney but no msg entry;
                // optString gives an empty string for a missing amount.
                String cardMoney =object.optString("cardMoney");
                String recharegeMoney =object.optString("recharegeMoney");

                map.put("code", code);
                map.put("cardMoney", cardMoney);
                map.put("recharegeMoney", recharegeMoney);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return map;
        }
    }

}
