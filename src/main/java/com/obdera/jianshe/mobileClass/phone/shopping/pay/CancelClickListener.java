/*
 * Handles the negative button on every recharge dialog. It restores the dialog's showing flag so
 * the button press really closes it. Once a recharge has succeeded, it also notifies the owner's
 * dismiss listener, if one is set.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.pay;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * 取消按钮监听执行
 */
class CancelClickListener implements OnClickListener {
    final CardRechargeDialog owner;

    CancelClickListener(CardRechargeDialog owner){
        this.owner=owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showDialogFlag(dialog);
        if (owner.verified) {
            if (owner.dismissListener != null) {
                owner.dismissListener.onDismiss(dialog);
            }
        }
    }
}
