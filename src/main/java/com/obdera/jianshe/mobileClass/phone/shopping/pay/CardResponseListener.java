/*
 * Handles a parsed recharge response. It closes the input dialog, then shows the success dialog
 * and marks the owner verified when the code is "1", or shows the failure dialog otherwise.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.pay;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;

import java.util.Map;

/**
 * 学习卡充值响应事件
 */
class CardResponseListener implements Response.Listener<Map<String, Object>> {
    final CardRechargeDialog owner;

    CardResponseListener(CardRechargeDialog owner){
        this.owner=owner;
    }

    @Override
    public void onResponse(Map<String, Object> map) {
        Logger.log("学习卡返回数据", map.toString());
        // The flag is restored first because an earlier empty submit may have cleared it, and
        // cancel alone would then leave the input dialog open.
        owner.showDialogFlag(owner.dialog);
        owner.dialog.cancel();

        String code = (String) map.get("code");
        String msg = (String) map.get("msg");
        if (code != null && "1".equals(code)) {
            owner.verified = true;
            owner.showSuccessMessage(msg);
        } else {
            owner.showFailureMessage(msg);
        }
    }
}
