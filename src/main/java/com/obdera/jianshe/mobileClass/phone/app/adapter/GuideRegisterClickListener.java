/*
 * Forwards a guide page's register click to the GuidePagerAdapter's listener, read at click time,
 * so setGuideListener must have run before any click.
 */
package com.obdera.jianshe.mobileClass.phone.app.adapter;

import android.view.View;

class GuideRegisterClickListener implements View.OnClickListener {

    final GuidePagerAdapter guide;

    GuideRegisterClickListener(GuidePagerAdapter guide) {
        super();
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        guide.listener.onRegisterClick(v);
    }

}
