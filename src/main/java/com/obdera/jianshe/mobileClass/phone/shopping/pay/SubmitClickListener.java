/*
 * Handles the input dialog's submit button. An empty or blank card number keeps the dialog open
 * and shows a toast; otherwise the trimmed number is sent for recharge.
 */
package com.obdera.jianshe.mobileClass.phone.shopping.pay;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

/**
 * 提交按钮监听执行
 */
class SubmitClickListener implements OnClickListener {
    final CardRechargeDialog owner;

    SubmitClickListener(CardRechargeDialog owner){
        this.owner=owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String number = owner.cardInput.getText().toString().trim();
        if (number == null || "".equals(number)) {
            // Clearing the showing flag stops the button's automatic dismiss.
            owner.hideDialogFlag(dialog);
            Toast.makeText(owner.activity, "", Toast.LENGTH_SHORT).show();
            return;
        }

        owner.submitCard(number);
    }
}
