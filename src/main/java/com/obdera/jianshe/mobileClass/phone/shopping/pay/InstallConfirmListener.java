/*
 * Handles the accept button of the plugin install dialog: it closes the dialog, then asks
 * PayAssistant to install the payment plugin using the owner's activity field.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.pay;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.payplugin.PayAssistant;

/**
 * 安装银联支付控件
 */
class InstallConfirmListener implements OnClickListener {
    final UnionPayHelper owner;

    InstallConfirmListener(UnionPayHelper owner){
        this.owner=owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PayAssistant.installPlugin(owner.activity);
    }
}
