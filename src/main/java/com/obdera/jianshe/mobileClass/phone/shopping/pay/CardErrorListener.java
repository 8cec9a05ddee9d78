/*
 * Receives network failures of the card recharge request. It logs the error and shows the owner's
 * failure dialog with an empty message.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.pay;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

/**
 * 学习卡充值错误事件
 *
 */
class CardErrorListener implements Response.ErrorListener {
    final CardRechargeDialog owner;

    CardErrorListener(CardRechargeDialog owner){
        this.owner=owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log("学习卡返回数据", error.toString());
        owner.showFailureMessage("");
    }
}
