/*
 * Handles the close button on the result dialogs by cancelling that dialog and opening a fresh
 * input dialog, so another card can be entered.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.pay;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 关闭按钮监听执行
 */
class CloseClickListener implements OnClickListener {
    final CardRechargeDialog owner;

    CloseClickListener(CardRechargeDialog owner){
        this.owner=owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.showInputDialog();     // 关闭前一个对话框，弹出下一个对话框
    }
}
