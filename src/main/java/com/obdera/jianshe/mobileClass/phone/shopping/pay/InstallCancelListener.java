/*
 * Handles the decline button of the plugin install dialog: it only closes the dialog and installs
 * nothing.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.pay;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 不安装银联支付控件
 */
class InstallCancelListener implements OnClickListener {
    final UnionPayHelper owner;

    InstallCancelListener(UnionPayHelper owner){
        this.owner=owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
