/*
 * Forwards a guide page's login click to the GuidePagerAdapter's listener, read at click time, so
 * setGuideListener must have run before any click.
 */
package com.obdera.jianshe.mobileClass.phone.app.adapter;

import android.view.View;

class GuideLoginClickListener implements View.OnClickListener {

    final GuidePagerAdapter guide;

    GuideLoginClickListener(GuidePagerAdapter guide) {
        super();
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        guide.listener.onLoginClick(v);
    }

}
