/*
 * Click handler whose onClick does nothing; it only stores the controller it receives.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
	final SinglePlayerController controller;

	NoopClickListener(SinglePlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
	}
}
