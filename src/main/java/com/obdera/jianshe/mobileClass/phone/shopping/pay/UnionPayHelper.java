/*
 * Drives a UnionPay payment through a plugin that talks to the server. The plugin posts its
 * results to a handler on the creating thread's looper, or on the main looper otherwise. pay asks
 * the plugin for an order; a what 11 reply whose JSON has code "1" yields a tranNum that starts
 * the payment control through PayAssistant. Any other order reply, or what 10, reports failure.
 * query asks the plugin to check the payment using the stored transaction id; what 21 with code
 * "1" reports success, and any other code, a JSON error or what 20 reports failure.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.payplugin.PayAssistant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联代理
 * 
 */

public class UnionPayHelper {

    private ResultHandler handler;

    private UnionPayPlugin plugin;

    private PayCallback listener;

    /**
     * Set by handleResult when an order succeeds and passed to the plugin by query, so query
     * should follow a successful pay; before that it is null.
     */
    private String transactionId;

    Activity activity;

    public UnionPayHelper(Activity activity, UnionPayPlugin plugin) {
        this.activity = activity;

        this.plugin = plugin;
        Looper looper = Looper.myLooper();
        if (looper != null) {
            handler = new ResultHandler(this, looper);
        } else {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                handler = new ResultHandler(this, mainLooper);
            } else {
                handler = null;
            }
        }
    }

    public void pay(String unionPayId, String param, String money) {
        // With no plugin, pay and query do nothing and no callback fires.
        if (plugin != null) {
            plugin.pay(activity, handler, unionPayId, param, money);
        }
    }

    public void query(String unionPayId) {
        if (plugin != null) {
            plugin.query(activity, handler, unionPayId, transactionId);
        }
    }

    public void setListener(PayCallback listener) {
        this.listener = listener;
    }

    private class ResultHandler extends Handler {
        private UnionPayHelper helper;

        public ResultHandler(UnionPayHelper helper, Looper looper) {
            super(looper);
            this.helper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 11: {
                String result = (String) msg.obj;
                // A what 11 message without a payload counts as a failed order.
                if (result == null) {
                    // 无返回数据
                    if (listener != null) {
                        listener.onFailure();
                    }
                    break;
                }

                handleResult(result);
                break;
            }
            case 10: {
                if (listener != null) {
                    listener.onFailure();
                }
                break;
            }
            case 21: {
                String result = (String) msg.obj;
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    // A reply without a code key throws JSONException and is reported as a
                    // failure.
                    String code = object.getString("code");
                    if ("1".equals(code)) {
                      
                    	if (listener != null) {
                            listener.onSuccess();
                        }

                    } else {

                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    break;
                }
                break;
            }
            case 20: {
                if (listener != null) {
                    listener.onFailure();
                }
                break;
            }
            default:
                break;
            }
        }
    }

    private void handleResult(String result) {
        // tn becomes non-null only when the reply parses and has code "1"; for example
        // {"code":"0"} leaves it null and reports failure.
        String tn = null;
        JSONObject object;
        try {
            object = new JSONObject(result);
            String code = object.getString("code");
            if ("1".equals(code)) {
                tn = object.optString("tranNum");
                this.transactionId = object.optString("");
            }
        } catch (JSONException e) {
            Log.e("", e.toString());
        }
        // Without a transaction number there is nothing to pay.
        if (tn == null) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        // The return value decides only whether to offer installing the payment control.
        int status = PayAssistant
                .startPay(activity, null, null, tn, "");
        // A status of 2 or -1 leads to a prompt offering to install the payment control; any other
        // status shows nothing further.
        if (status == 2 || status == -1) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            builder.setNegativeButton("", new InstallCancelListener(this));

            builder.setPositiveButton("", new InstallConfirmListener(this));
            builder.create().show();
        }
    }

    /**
     * 银联支付接口
     * 
     */
    public interface UnionPayPlugin {
        /**
         * The handler reads pay replies as what 11 with a JSON string payload or what 10. It reads
         * query replies as what 21 with a JSON string or what 20.
         */
        public void pay(Context context, Handler handler, String unionPayId, String param,
                String money);

        public void query(Context context, Handler handler, String unionPayId, String transactionId);
    }

    /**
     * 银联支付回调
     * 
     */

    public interface PayCallback {
        public void onSuccess();

        public void onFailure();
    }
}
